// Stand-in for Tencent TUIKit, customised (not served by any registry here): the conversation list screen's view,
// built in code around a ConversationListLayout. It lists the in-process IM's conversations of the logged-in user,
// pins and deletes them through ConversationManagerKit, and refreshes when a message arrives.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

public class ConversationLayout extends LinearLayout {
    private ConversationListLayout mConversationList;
    private OnLoadConversationListener mLoadListener;

    private final TIMMessageListener mMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            refresh();
            return false;
        }
    };

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mConversationList = new ConversationListLayout(context);
        addView(mConversationList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads the list; the listener hears start, then success with the row count and all unread messages. */
    public void initDefault(OnLoadConversationListener listener) {
        mLoadListener = listener;
        if (listener != null) {
            listener.start();
        }
        refresh();
    }

    /** Loads the list again and redraws every row (remark names included). */
    public void update() {
        refresh();
    }

    public ConversationListLayout getConversationList() {
        return mConversationList;
    }

    public void setConversationTop(int index, ConversationInfo conversation) {
        ConversationManagerKit.getInstance().setConversationTop(index, conversation);
        refresh();
    }

    public void deleteConversation(int index, ConversationInfo conversation) {
        ConversationManagerKit.getInstance().deleteConversation(index, conversation);
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TIMManager.getInstance().addMessageListener(mMessageListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        TIMManager.getInstance().removeMessageListener(mMessageListener);
        super.onDetachedFromWindow();
    }

    private void refresh() {
        if (TIMManager.getInstance().getLoginUser() == null) {
            if (mLoadListener != null) {
                mLoadListener.fail();
            }
            return;
        }
        List<ConversationInfo> conversations = ConversationManagerKit.getInstance().loadConversation();
        mConversationList.setDataSource(conversations);
        int unread = 0;
        for (ConversationInfo conversation : conversations) {
            unread += conversation.getUnRead();
        }
        if (mLoadListener != null) {
            mLoadListener.success(conversations.size(), unread);
        }
    }

    public interface OnLoadConversationListener {
        void start();

        void success(int count, int totalUnreadCount);

        void fail();
    }
}
