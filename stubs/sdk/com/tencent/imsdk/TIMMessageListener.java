// Stand-in for Tencent IMSDK (its aar carries native .so libraries a JVM cannot load): told of messages that reach the
// logged-in user from someone else (see TIMConversation.saveMessage and TIMConversation.sendMessage).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
