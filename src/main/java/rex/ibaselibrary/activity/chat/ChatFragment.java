/*
 * Shows a chat screen. onCreateView only inflates the layout. Each onResume reads the chat target
 * and an optional list of custom message strings from the fragment arguments, then builds the chat
 * layout through initView only when a chat target is present. initView wires the title bar and
 * message list listeners and sends the custom messages at most once per fragment instance. onPause
 * stops audio playback, and onDestroy leaves the chat only if initView ever ran.
 */
package rex.ibaselibrary.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.Navigation;

import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.List;

import rex.ibaselibrary.R;
import rex.ibaselibrary.utils.LogUtils;

/**
 * 聊天界面.
 */
public class ChatFragment extends BaseFragment {

    private static final String CHAT_INFO = "chatInfo";
    private static final String CUSTOM_MSG = "custom_msg";

    private View mBaseView;

    public ChatLayout mChatLayout;
    public TitleBarLayout mTitleBar;

    private List<String> mCustomMsgList;
    /**
     * Becomes true only after a non-empty custom message is sent, so a list holding only empty
     * strings is checked again on every resume.
     */
    private boolean isSendCustomed = false;
    public ChatInfo mChatInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        return mBaseView;
    }

    /**
     * 初始化view
     */
    public void initView() {
        // Needs mBaseView from onCreateView and a non-null mChatInfo, which onResume checks before
        // calling this; because onResume calls it on each resume, the layout is set up again every
        // time.
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        mChatLayout.initDefault();
        mChatLayout.setChatInfo(mChatInfo);
        mTitleBar = mChatLayout.getTitleBar();

        //发自定消息
        if (mCustomMsgList != null && mCustomMsgList.size() > 0 && !isSendCustomed){
            for (String customMsg : mCustomMsgList) {
                if (!TextUtils.isEmpty(customMsg)) {
                    MessageInfo custom = MessageInfoUtil.buildCustomMessage(customMsg);
                    mChatLayout.sendMessage(custom, false);
                    // The flag is set inside the loop but the loop keeps going, so every non-empty
                    // entry in the list goes out in this one pass; an empty entry is skipped
                    // without sending.
                    isSendCustomed = true;
                }
            }
        }

        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title button pops the navigation back stack, using the controller found
                // from the clicked view.
                Navigation.findNavController(v).navigateUp();
            }
        });
        // 会话界面内部的事件监听
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // A click on an avatar with no message data is ignored.
                if (null == messageInfo) {
                    return;
                }
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setId(messageInfo.getFromUser());

            }
        });

        // 绑定
        mChatLayout.bindChatFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Arguments are read again on every resume, so the chat target and custom list always
        // follow the current arguments bundle.
        Bundle bundle = getArguments();
        mChatInfo = (ChatInfo) bundle.getSerializable(CHAT_INFO);
        mCustomMsgList = bundle.getStringArrayList(CUSTOM_MSG);

        LogUtils.i(ChatFragment.class.getSimpleName(), "正在聊天："+(mChatInfo == null ? null : mChatInfo.getId()));
        LogUtils.i(ChatFragment.class.getSimpleName(), "mCustomMsg："+mCustomMsgList);

        // With no chat target, initView is skipped and mChatLayout stays null, so onDestroy later
        // does not call exitChat.
        if (null == mChatInfo) {
            return;
        }

        // 加载界面
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared audio player, so a voice message does not keep playing after the screen
        // is left.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
    }

}
