// Stand-in for Tencent IMSDK (its aar carries native .so libraries a JVM cannot load): a conversation of the logged-in
// user with one peer, with its messages kept in memory. saveMessage is how a test hands in a message from the peer.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    /**
     * Adds the message to this conversation as sent by the logged-in user; in a one-to-one conversation the peer's own
     * conversation gets an unread copy.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        if (msg == null || !owner.equals(manager.getLoginUser())) {
            manager.deliver(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onError(msg == null ? 6017 : 6014, msg == null ? "invalid parameters" : "sdk not logged in");
                    }
                }
            });
            return;
        }
        if (!messages.contains(msg)) {
            msg.sender = owner;
            msg.self = true;
            msg.read = true;
            msg.stamp();
            add(msg);
            if (type == TIMConversationType.C2C && !peer.equals(owner)) {
                manager.conversationOf(peer, type, owner).add(msg.copyForPeer());
            }
        }
        manager.deliver(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            }
        });
    }

    /** Up to count messages older than lastMsg (the newest when lastMsg is null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        int end = lastMsg == null ? -1 : messages.indexOf(lastMsg);
        if (end < 0) {
            end = messages.size();
        }
        final List<TIMMessage> result = new ArrayList<>(messages.subList(Math.max(0, end - count), end));
        Collections.reverse(result);
        TIMManager.getInstance().deliver(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }
        });
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Marks lastReadMsg and all before it read (every message when it is null). */
    public void setReadMessage(TIMMessage lastReadMsg, final TIMCallBack callBack) {
        int end = lastReadMsg == null ? messages.size() - 1 : messages.indexOf(lastReadMsg);
        for (int i = 0; i <= end; i++) {
            messages.get(i).read = true;
        }
        TIMManager.getInstance().deliver(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public long getUnreadMessageNum() {
        long count = 0;
        for (TIMMessage message : messages) {
            if (!message.read) {
                count++;
            }
        }
        return count;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Stores a message from sender in this conversation without sending it. When the sender is not the owner and the
     * owner is logged in, the message listeners hear of it.
     */
    public int saveMessage(TIMMessage msg, String sender, boolean isReaded) {
        if (msg == null || sender == null) {
            return 6017;
        }
        msg.sender = sender;
        msg.self = sender.equals(owner);
        msg.read = isReaded || msg.self;
        msg.stamp();
        add(msg);
        TIMManager manager = TIMManager.getInstance();
        if (!msg.self && owner.equals(manager.getLoginUser())) {
            manager.notifyNewMessages(Collections.singletonList(msg));
        }
        return 0;
    }

    void add(TIMMessage msg) {
        msg.conversation = this;
        messages.add(msg);
    }

    boolean removeMessage(TIMMessage msg) {
        return messages.remove(msg);
    }
}
