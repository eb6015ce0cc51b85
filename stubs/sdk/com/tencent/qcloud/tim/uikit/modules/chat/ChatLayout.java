// Stand-in for Tencent TUIKit, customised (not served by any registry here): the chat screen's view, built in code:
// title bar, message list and input bar. It shows the messages of the in-process IM conversation named by its
// ChatInfo, sends what the input bar or the app gives it, and marks the conversation read while shown.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private TitleBarLayout mTitleBar;
    private MessageLayout mMessageLayout;
    private InputLayout mInputLayout;
    private ChatInfo mChatInfo;

    private final TIMMessageListener mMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage msg : msgs) {
                TIMConversation conversation = msg.getConversation();
                if (mChatInfo != null && conversation != null && conversation.getType() == mChatInfo.getType()
                        && TextUtils.equals(conversation.getPeer(), mChatInfo.getId())) {
                    loadMessages();
                    break;
                }
            }
            return false;
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFEDEDED);
        mTitleBar = new TitleBarLayout(getContext());
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMessageLayout = new MessageLayout(getContext());
        addView(mMessageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mInputLayout = new InputLayout(getContext());
        addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mInputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                ChatLayout.this.sendMessage(msg, false);
            }
        });
    }

    /** The parts are built with the view; this sets the title bar's back action to leave the activity. */
    public void initDefault() {
        mTitleBar.setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        if (chatInfo == null) {
            return;
        }
        mTitleBar.getMiddleTitle().setText(TextUtils.isEmpty(chatInfo.getChatName()) ? chatInfo.getId() : chatInfo.getChatName());
        loadMessages();
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    /** Sends the message in this chat's conversation; the list then shows it. */
    public void sendMessage(MessageInfo msg, boolean retry) {
        // The retry flag is not read here, so a message sent with retry true goes out as a new
        // message. In TUIKit, retry marks the resending of a message that failed, and that message
        // is not added to the list a second time.
        TIMConversation conversation = getConversation();
        if (msg == null || conversation == null) {
            return;
        }
        conversation.sendMessage(msg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("\u53d1\u9001\u5931\u8d25 " + code + ":" + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                loadMessages();
            }
        });
    }

    /** The input bar's location button hands this fragment to the app's ChatProxy callback. */
    public void bindChatFragment(Fragment fragment) {
        mInputLayout.setChatFragment(fragment);
    }

    public void exitChat() {
        TIMConversation conversation = getConversation();
        if (conversation != null) {
            conversation.setReadMessage(null, null);
        }
        TIMManager.getInstance().removeMessageListener(mMessageListener);
        mInputLayout.setChatFragment(null);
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

    private TIMConversation getConversation() {
        if (mChatInfo == null || mChatInfo.getId() == null) {
            return null;
        }
        return TIMManager.getInstance().getConversation(mChatInfo.getType(), mChatInfo.getId());
    }

    private void loadMessages() {
        final TIMConversation conversation = getConversation();
        if (conversation == null) {
            return;
        }
        // The whole conversation is fetched in one call and shown at once. TUIKit loads a chat's
        // history in pages as the user scrolls up.
        conversation.getMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                List<MessageInfo> messages = new ArrayList<>();
                for (int i = timMessages.size() - 1; i >= 0; i--) {
                    MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(timMessages.get(i));
                    if (info != null) {
                        messages.add(info);
                    }
                }
                mMessageLayout.setDataSource(messages);
                conversation.setReadMessage(null, null);
            }
        });
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
