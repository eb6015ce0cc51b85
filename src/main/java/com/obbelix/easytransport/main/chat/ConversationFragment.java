/*
 * Shows the chat conversation list, opens a chat on tap and offers a pin/delete popup on long
 * press. Each onResume calls initChat, which checks the chat login; on success it wires the
 * ConversationLayout, its loading callbacks and its item listeners, and builds the popup actions.
 * Independently of that check, initChat fetches the contact list to refill the static remark map
 * in ConversationCommonHolder and refresh the list. startChatActivity reads the same map to build
 * the chat title. Popup action names are toggled in place between pin and unpin to match the
 * pressed conversation.
 */
package com.obbelix.easytransport.main.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import com.obbelix.easytransport.R;
import com.obbelix.easytransport.base.BaseMainFragment;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCommonHolder;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;

import java.util.ArrayList;
import java.util.List;

import rex.ibaselibrary.activity.chat.ChatUtils;
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse;
import rex.ibaselibrary.curr_pro_unique.bean.ContactCarTruckList;
import rex.ibaselibrary.curr_pro_unique.common.ConstantsSDK;
import rex.ibaselibrary.http.APIService;
import rex.ibaselibrary.utils.LogUtils;

public class ConversationFragment extends BaseMainFragment {

    /**
     * Stays null until the login check succeeds; the remark refresh checks it before calling
     * update.
     */
    private ConversationLayout mConversationLayout;
    private ListView mConversationPopList; // 长按pop窗口
    private PopDialogAdapter mConversationPopAdapter; // 列表长按pop窗口Adapter
    private PopupWindow mConversationPopWindow;

    private View emptyView;
    /**
     * Shared, mutable action list. initPopMenuAction refills it, and showItemPopMenu renames its
     * entries and hands it to the adapter, so an action's index here is the pos the popup click
     * receives.
     */
    private List<PopMenuAction> mConversationPopActions = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.conversation_fragment;
    }

    @Override
    public boolean isOpenCacheUI() {
        return false;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the listeners, load callbacks and popup actions are set up
        // again and the remarks are refetched each time the fragment comes back to the foreground.
        initChat();
    }

    private void initChat() {
        // 判断是否登录，已登录则初始化会话列表
        ChatUtils.checkLogin(new ChatUtils.OnCheckLoginImpl() {
            @Override
            public void ok() {
                initConversation();
            }

            @Override
            public void appNotLogin() {

            }

            @Override
            public void error(String msg) {

            }
        });

        // 布局会不显示备注，这里做下强制刷新 获取备注
        APIService.Companion.get().getContactCarList("").ok(new Observer<ApiResponse<List<ContactCarTruckList>>>() {
            @Override
            public void onChanged(ApiResponse<List<ContactCarTruckList>> listApiResponse) {
                ConversationCommonHolder.mRemarkMap.clear();
                if (listApiResponse != null && listApiResponse.getData() != null && listApiResponse.getData().size() != 0) {
                    for (ContactCarTruckList item : listApiResponse.getData()) {
                        // startChatActivity looks this map up by conversation ID, so a remark is
                        // found only when that ID equals this key: the ConstantsSDK TIM ID prefix
                        // joined with targetUserId. A repeated targetUserId overwrites the earlier
                        // remark.
                        ConversationCommonHolder.mRemarkMap.put(ConstantsSDK.INSTANCE.getTIM_ID() + item.targetUserId, item.getRemarkNameDes());
                    }
                    // Refreshes only when at least one remark arrived and the list is set up; an
                    // empty or failed response leaves the list as drawn, with the map already cleared.
                    // A list set up later reads the map when it binds.
                    if (mConversationLayout != null) {
                        mConversationLayout.update();
                    }
                    LogUtils.i("ibase", "获取聊天列表备注刷新会话列表:" + ConversationCommonHolder.mRemarkMap.toString());
                }
            }
        }).enqueue(this);
    }

    private void initConversation() {
        mConversationLayout = getLastView().findViewById(R.id.conversation_layout);
        emptyView = getLastView().findViewById(com.rexpq.truck.R.id.emptyView);
        // The callbacks pair showWaiting with dismissWaiting on both success and failure, and show
        // the empty view when zero conversations load or when loading fails.
        mConversationLayout.initDefault(new ConversationLayout.OnLoadConversationListener() {
            @Override
            public void start() {
                showWaiting();
            }

            @Override
            public void success(int count, int totalUnreadCount) {
                if (count > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                dismissWaiting();
            }

            @Override
            public void fail() {
                emptyView.setVisibility(View.VISIBLE);
                dismissWaiting();
            }
        });
        // 设置点击事件
        mConversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo messageInfo) {
                startChatActivity(messageInfo);
            }
        });
        // 长按事件
        mConversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo messageInfo) {
                startPopShow(view, position, messageInfo);
            }
        });
        initPopMenuAction();
    }

    @Override
    public void initData() {

    }

    /**
     * 会话PopAction初始化
     */
    private void initPopMenuAction() {
        // Builds a local list and then swaps it into the shared list, so repeated calls on each
        // resume leave exactly two actions rather than piling them up.
        List<PopMenuAction> conversationPopList = new ArrayList<>();
        // 置顶聊天
        PopMenuAction top = new PopMenuAction();
        top.setActionName(getResources().getString(R.string.chat_top));
        top.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                // data is the ConversationInfo that the popup click passes as an Object; position
                // is the list index captured at the long press.
                mConversationLayout.setConversationTop(position, (ConversationInfo) data);
            }
        });
        conversationPopList.add(top);
        // 删除聊天
        PopMenuAction delete = new PopMenuAction();
        delete.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                mConversationLayout.deleteConversation(position, (ConversationInfo) data);
            }
        });
        delete.setActionName(getResources().getString(R.string.chat_delete));
        conversationPopList.add(delete);
        // 更新数据源
        mConversationPopActions.clear();
        mConversationPopActions.addAll(conversationPopList);
    }

    /**
     * 显示item长按pop
     *
     * @param position 索引
     */
    private void showItemPopMenu(final int position, final ConversationInfo conversationInfo, float x, float y) {
        // With no actions, the long press shows nothing.
        if (mConversationPopActions == null || mConversationPopActions.size() == 0) {
            return;
        }
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_menu_layout, null);
        mConversationPopList = popView.findViewById(R.id.pop_menu_list);
        mConversationPopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes the shared action list, which is also the adapter's data source, so
                // the rows and the actions line up by position.
                PopMenuAction action = mConversationPopActions.get(pos);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(position, conversationInfo);
                }
                mConversationPopWindow.dismiss();
            }
        });

        // Action names double as identifiers. For a pinned conversation the top action is renamed
        // to its unpin text, and for an unpinned one it is renamed back; the delete action matches
        // neither string and keeps its name. The click listener does not change, so both names
        // call setConversationTop.
        for (int i = 0; i < mConversationPopActions.size(); i++) {
            PopMenuAction action = mConversationPopActions.get(i);
            if (conversationInfo.isTop()) {
                if (action.getActionName().equals(getResources().getString(R.string.chat_top))) {
                    action.setActionName(getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if (action.getActionName().equals(getResources().getString(R.string.quit_chat_top))) {
                    action.setActionName(getResources().getString(R.string.chat_top));
                }
            }
        }
        mConversationPopAdapter = new PopDialogAdapter();
        mConversationPopList.setAdapter(mConversationPopAdapter);
        mConversationPopAdapter.setDataSource(mConversationPopActions);
        // Anchored to the fragment's root view at the pressed item's offsets, truncated to ints.
        mConversationPopWindow = PopWindowUtil.popupWindow(popView, getLastView(), (int) x, (int) y);
        // Closes this popup automatically after 10 * 1000 = 10000 ms if the user does not pick an
        // action.
        final PopupWindow popupWindow = mConversationPopWindow;
        getLastView().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 10 * 1000);
    }

    /**
     * 显示pop
     */
    private void startPopShow(View itemView, final int position, final ConversationInfo messageInfo) {
        // Uses the item's left edge and vertical middle in its parent's coordinates. An item at y
        // 300 with height 120 gives y 360. The division is on ints, so a height of 121 also adds
        // 60.
        showItemPopMenu(position, messageInfo, itemView.getX(), itemView.getY() + itemView.getHeight() / 2);
    }

    /**
     * 打开会话聊天界面
     */
    private void startChatActivity(ConversationInfo info) {
        ChatInfo chatInfo = new ChatInfo();
        // Group conversations open as group chats; all others open as one-to-one chats.
        chatInfo.setType(info.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C);
        String chatId = info.getId();
        chatInfo.setId(chatId);
        String chatName = info.getTitle();
        // 这两个ID没有姓名
        if ("system".equals(chatId) || "administrator".equals(chatId)) {
            chatName = "远航运输官方客服";
            chatInfo.setChatName(chatName);
        } else {
            if (ConversationCommonHolder.mRemarkMap.containsKey(chatId)) {
                // The remark is appended right after the title with no separator: title "Driver"
                // plus remark "(fleet)" gives "Driver(fleet)".
                chatInfo.setChatName(info.getTitle() + ConversationCommonHolder.mRemarkMap.get(chatId));
            } else {
                chatInfo.setChatName(chatName);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatInfo", chatInfo);
        // The ChatInfo travels as a Serializable under the "chatInfo" key.
        NavHostFragment.findNavController(this).navigate(R.id.action_mainFragment_to_ChatOneFragment, bundle);
    }
}
