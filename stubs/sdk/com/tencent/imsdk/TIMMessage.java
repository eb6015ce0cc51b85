// Stand-in for Tencent IMSDK (its aar carries native .so libraries a JVM cannot load): one message of the in-process
// IM, kept in the memory of its TIMConversation.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private static long lastSeq;

    private final List<TIMElem> elements = new ArrayList<>();
    String sender = "";
    boolean self;
    boolean read = true;
    long timeMillis;
    long seq;
    TIMConversation conversation;

    public TIMMessage() {
    }

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 6017;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    public long timestamp() {
        return timeMillis / 1000;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Deletes the message from its conversation. */
    public boolean remove() {
        return conversation != null && conversation.removeMessage(this);
    }

    /** Gives the message its time and its place in the order of all messages of this process. */
    void stamp() {
        synchronized (TIMMessage.class) {
            seq = ++lastSeq;
        }
        timeMillis = System.currentTimeMillis();
    }

    /** The same content, as the peer receives it. */
    TIMMessage copyForPeer() {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.sender = sender;
        copy.self = false;
        copy.read = false;
        copy.timeMillis = timeMillis;
        copy.seq = seq;
        return copy;
    }

    long getSeq() {
        return seq;
    }

    @Override
    public String toString() {
        return "TIMMessage{sender='" + sender + "', self=" + self + ", seq=" + seq + ", elements=" + elements.size() + '}';
    }
}
