// Stand-in for Tencent TUIKit, customised (not served by any registry here): the chat input bar, built in code: a
// preset-phrases button (phrases from TipFragment), the text box, a location button (calls the app's
// ChatProxy callback) and a send button.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tim.uikit.ChatProxy;
import com.tencent.qcloud.tim.uikit.component.face.TipFragment;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class InputLayout extends LinearLayout {
    private EditText mTextInput;
    private Button mSendButton;
    private LinearLayout mTipsPanel;
    private MessageHandler mMessageHandler;
    private Fragment mChatFragment;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF6F6F6);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(8), dp(6), dp(8), dp(6));

        TextView tips = actionText("\u5e38\u7528\u8bed");
        tips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTips();
            }
        });
        bar.addView(tips);

        mTextInput = new EditText(getContext());
        mTextInput.setMaxLines(4);
        mTextInput.setBackgroundColor(Color.WHITE);
        mTextInput.setPadding(dp(8), dp(6), dp(8), dp(6));
        bar.addView(mTextInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView location = actionText("\u4f4d\u7f6e");
        location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLocation();
            }
        });
        bar.addView(location);

        mSendButton = new Button(getContext());
        mSendButton.setText("\u53d1\u9001");
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mTextInput.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                send(MessageInfoUtil.buildTextMessage(text));
                mTextInput.setText("");
            }
        });
        bar.addView(mSendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTipsPanel = new LinearLayout(getContext());
        mTipsPanel.setOrientation(VERTICAL);
        mTipsPanel.setVisibility(GONE);
        addView(mTipsPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setChatFragment(Fragment fragment) {
        mChatFragment = fragment;
    }

    public EditText getInputText() {
        return mTextInput;
    }

    public Button getSendButton() {
        return mSendButton;
    }

    private void send(MessageInfo messageInfo) {
        if (mMessageHandler != null) {
            mMessageHandler.sendMessage(messageInfo);
        }
    }

    /** Shows the preset phrases; tapping one sends it. */
    private void toggleTips() {
        if (mTipsPanel.getVisibility() == VISIBLE) {
            mTipsPanel.setVisibility(GONE);
            return;
        }
        mTipsPanel.removeAllViews();
        for (final String tip : TipFragment.getData()) {
            TextView item = new TextView(getContext());
            item.setText(tip);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setTextColor(0xFF333333);
            item.setPadding(dp(16), dp(10), dp(16), dp(10));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTipsPanel.setVisibility(GONE);
                    send(MessageInfoUtil.buildTextMessage(tip));
                }
            });
            mTipsPanel.addView(item);
        }
        mTipsPanel.setVisibility(VISIBLE);
    }

    private void sendLocation() {
        ChatProxy.ChatCallback callback = ChatProxy.getInstance().getChatCallback();
        if (callback == null) {
            return;
        }
        if (mChatFragment != null) {
            callback.sendLocation(mChatFragment);
            return;
        }
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            callback.sendLocation((Activity) context);
        }
    }

    private TextView actionText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(0xFF333333);
        view.setPadding(dp(8), dp(8), dp(8), dp(8));
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }
}
