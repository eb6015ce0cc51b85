// Stand-in for Tencent TUIKit, customised (not served by any registry here): the message list of a chat, a
// RecyclerView whose rows are built in code. Position 0 is an empty header row, so message i sits at position i + 1
// (the app subtracts 1 before showItemPopMenu). Custom messages are drawn by the app's IOnCustomMessageDrawListener.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {
    private static final int TYPE_HEADER = -1;

    private final MessageListAdapter mAdapter = new MessageListAdapter();
    private OnItemClickListener mOnItemClickListener;
    private IOnCustomMessageDrawListener mOnCustomMessageDrawListener;
    private PopupWindow mPopupWindow;

    public MessageLayout(@NonNull Context context) {
        this(context, null);
    }

    public MessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        setAdapter(mAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Custom messages already shown are drawn again through the new listener. */
    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mOnCustomMessageDrawListener = listener;
        mAdapter.notifyDataSetChanged();
    }

    /** Replaces the messages shown (oldest first) and scrolls to the newest. */
    public void setDataSource(List<MessageInfo> messages) {
        mAdapter.mData = new ArrayList<>(messages);
        mAdapter.notifyDataSetChanged();
        scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /** Pops a menu at the message's view: copy (text messages) and delete. index is the message's index in the list. */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        if (messageInfo == null) {
            return;
        }
        final List<PopMenuAction> actions = new ArrayList<>();
        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            PopMenuAction copy = new PopMenuAction();
            copy.setActionName("\u590d\u5236");
            copy.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(int position, Object data) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("message", String.valueOf(messageInfo.getExtra())));
                    }
                }
            });
            actions.add(copy);
        }
        // Copy and delete are the only actions in this stub's menu. TUIKit's menu also offers
        // revoking one's own message.
        PopMenuAction delete = new PopMenuAction();
        delete.setActionName("\u5220\u9664");
        delete.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                if (messageInfo.getTIMMessage() != null) {
                    messageInfo.getTIMMessage().remove();
                }
                mAdapter.mData.remove(messageInfo);
                mAdapter.notifyDataSetChanged();
            }
        });
        actions.add(delete);

        ListView listView = new ListView(getContext());
        PopDialogAdapter adapter = new PopDialogAdapter();
        listView.setAdapter(adapter);
        adapter.setDataSource(actions);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                PopMenuAction action = actions.get(pos);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(index, messageInfo);
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        int[] location = new int[2];
        view.getLocationInWindow(location);
        mPopupWindow = PopWindowUtil.popupWindow(listView, this, location[0], location[1] + view.getHeight() / 2);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<MessageInfo> mData = new ArrayList<>();

        @Override
        public int getItemCount() {
            return mData.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : mData.get(position - 1).getMsgType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = new View(parent.getContext());
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return new RecyclerView.ViewHolder(header) {
                };
            }
            return new MessageHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MessageHolder) {
                ((MessageHolder) holder).bind(mData.get(position - 1), position);
            }
        }
    }

    private class MessageHolder extends RecyclerView.ViewHolder implements ICustomMessageViewGroup {
        final LinearLayout row;
        final TextView avatar;
        final FrameLayout contentFrame;

        MessageHolder(Context context) {
            super(new LinearLayout(context));
            row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(dp(12), dp(8), dp(12), dp(8));
            avatar = new TextView(context);
            avatar.setGravity(Gravity.CENTER);
            avatar.setTextColor(Color.WHITE);
            avatar.setBackgroundColor(0xFF5B8DEF);
            contentFrame = new FrameLayout(context);
            contentFrame.setPadding(dp(10), dp(8), dp(10), dp(8));
        }

        void bind(final MessageInfo info, final int position) {
            row.removeAllViews();
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(40), dp(40));
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.leftMargin = dp(8);
            contentParams.rightMargin = dp(8);
            if (info.isSelf()) {
                row.setGravity(Gravity.END);
                row.addView(contentFrame, contentParams);
                row.addView(avatar, avatarParams);
            } else {
                row.setGravity(Gravity.START);
                row.addView(avatar, avatarParams);
                row.addView(contentFrame, contentParams);
            }
            String from = info.getFromUser();
            // The avatar here is a coloured square showing the last character of the sender id.
            // TUIKit shows the sender's picture instead.
            avatar.setText(from == null || from.isEmpty() ? "" : from.substring(from.length() - 1));
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onUserIconClick(v, position, info);
                    }
                }
            });

            contentFrame.removeAllViews();
            if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM && mOnCustomMessageDrawListener != null) {
                contentFrame.setBackgroundColor(Color.TRANSPARENT);
                mOnCustomMessageDrawListener.onDraw(this, info);
            } else {
                contentFrame.setBackgroundColor(info.isSelf() ? 0xFFA0E75A : Color.WHITE);
                TextView text = new TextView(contentFrame.getContext());
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                text.setTextColor(0xFF333333);
                text.setText(String.valueOf(info.getExtra()));
                contentFrame.addView(text);
            }
            contentFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onMessageLongClick(v, position, info);
                    }
                    return true;
                }
            });
        }

        @Override
        public void addMessageContentView(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
