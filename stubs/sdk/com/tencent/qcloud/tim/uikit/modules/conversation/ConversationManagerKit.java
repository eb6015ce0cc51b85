// Stand-in for Tencent TUIKit, customised (not served by any registry here): turns the in-process IM's conversations
// into list rows, and keeps which of them each user pinned (in memory).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    private final Set<String> mTopKeys = new HashSet<>();

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /** The logged-in user's conversations that have messages: pinned ones first, then the newest first. */
    public List<ConversationInfo> loadConversation() {
        List<ConversationInfo> top = new ArrayList<>();
        List<ConversationInfo> rest = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            MessageInfo last = MessageInfoUtil.TIMMessage2MessageInfo(conversation.getLastMsg());
            if (last == null || conversation.getType() == TIMConversationType.System) {
                continue;
            }
            ConversationInfo info = new ConversationInfo();
            info.setId(conversation.getPeer());
            info.setTitle(conversation.getPeer());
            info.setGroup(conversation.getType() == TIMConversationType.Group);
            info.setUnRead((int) conversation.getUnreadMessageNum());
            info.setLastMessage(last);
            info.setLastMessageTime(last.getMsgTime());
            info.setTop(mTopKeys.contains(topKey(info)));
            (info.isTop() ? top : rest).add(info);
        }
        top.addAll(rest);
        return top;
    }

    /** Pins the conversation, or unpins it when it is pinned. */
    public void setConversationTop(int index, ConversationInfo conversation) {
        if (conversation.isTop()) {
            mTopKeys.remove(topKey(conversation));
        } else {
            mTopKeys.add(topKey(conversation));
        }
        conversation.setTop(!conversation.isTop());
    }

    public void deleteConversation(int index, ConversationInfo conversation) {
        TIMManager.getInstance().deleteConversation(
                conversation.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C, conversation.getId());
        mTopKeys.remove(topKey(conversation));
    }

    private static String topKey(ConversationInfo conversation) {
        return TIMManager.getInstance().getLoginUser() + "/" + conversation.getId();
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
