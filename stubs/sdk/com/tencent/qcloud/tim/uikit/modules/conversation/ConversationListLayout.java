// Stand-in for Tencent TUIKit, customised (not served by any registry here): the list of conversations, a
// RecyclerView of ConversationCommonHolder rows with the app's click and long-click listeners.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCommonHolder;

import java.util.ArrayList;
import java.util.List;

public class ConversationListLayout extends RecyclerView {
    private final ConversationListAdapter mAdapter = new ConversationListAdapter();
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public ConversationListLayout(@NonNull Context context) {
        this(context, null);
    }

    public ConversationListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    void setDataSource(List<ConversationInfo> conversations) {
        mAdapter.mData = new ArrayList<>(conversations);
        mAdapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo messageInfo);
    }

    private class ConversationListAdapter extends RecyclerView.Adapter<ConversationCommonHolder> {
        List<ConversationInfo> mData = new ArrayList<>();

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @NonNull
        @Override
        public ConversationCommonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ConversationCommonHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull ConversationCommonHolder holder, final int position) {
            final ConversationInfo conversation = mData.get(position);
            holder.layoutViews(conversation, position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position, conversation);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.OnItemLongClick(v, position, conversation);
                    }
                    return true;
                }
            });
        }
    }
}
