// Stand-in for Tencent TUIKit, customised (not served by any registry here): hands the app's callback to the chat
// input bar, whose location button calls it.
package com.tencent.qcloud.tim.uikit;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class ChatProxy {
    private static final ChatProxy INSTANCE = new ChatProxy();

    private ChatCallback mChatCallback;

    public static ChatProxy getInstance() {
        return INSTANCE;
    }

    public void setChatCallback(ChatCallback chatCallback) {
        mChatCallback = chatCallback;
    }

    public ChatCallback getChatCallback() {
        return mChatCallback;
    }

    public interface ChatCallback {
        void sendLocation(Fragment fragment);

        void sendLocation(Activity activity);

        void feature();
    }
}
