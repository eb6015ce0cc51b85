// Stand-in for Tencent IMSDK (its aar carries native .so libraries a JVM cannot load): an IM that lives in this
// process. It keeps the logged-in user and, per user, the conversations and their messages in memory. A login with
// any non-empty user id and signature succeeds; autoLogin succeeds for a user who logged in before in this process.
// The phone's offline push token is kept for the device, so offline messages to whoever logs in on it go there.
// Callbacks run at once on the main thread, or are posted to it from other threads.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    public static final int TIM_STATUS_LOGINED = 1;
    public static final int TIM_STATUS_LOGOUT = 3;

    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private final Set<String> loggedInBefore = new HashSet<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private String loginUser;
    private TIMOfflinePushToken offlinePushToken;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            deliverError(callBack, 6017, "invalid parameters");
            return;
        }
        loginUser = identifier;
        loggedInBefore.add(identifier);
        deliverSuccess(callBack);
    }

    public void autoLogin(String identifier, TIMCallBack callBack) {
        if (identifier == null || !loggedInBefore.contains(identifier)) {
            deliverError(callBack, 6026, "no previous login");
            return;
        }
        loginUser = identifier;
        deliverSuccess(callBack);
    }

    public int getLoginStatus() {
        return loginUser == null ? TIM_STATUS_LOGOUT : TIM_STATUS_LOGINED;
    }

    /** Registers this phone's push token (a bussid and a token) for offline messages; both must be given. */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callBack) {
        if (token == null || token.getBussid() == 0 || token.getToken() == null || token.getToken().isEmpty()) {
            deliverError(callBack, 6017, "invalid parameters");
            return;
        }
        offlinePushToken = token;
        deliverSuccess(callBack);
    }

    /** Test accessor: the push token offline messages go to, or null. */
    public TIMOfflinePushToken getOfflinePushToken() {
        return offlinePushToken;
    }

    /** The logged-in user's id, or null when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The logged-in user's conversation with peer, made when it does not exist yet. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversationOf(loginUser == null ? "" : loginUser, type, peer);
    }

    /** The logged-in user's conversations, the one with the newest message first (those without messages last). */
    public List<TIMConversation> getConversationList() {
        Map<String, TIMConversation> own = loginUser == null ? null : conversations.get(loginUser);
        List<TIMConversation> list = own == null ? new ArrayList<TIMConversation>() : new ArrayList<>(own.values());
        Collections.sort(list, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(lastSeq(b), lastSeq(a));
            }
        });
        return list;
    }

    /** Drops the logged-in user's conversation with peer, with its messages. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> own = loginUser == null ? null : conversations.get(loginUser);
        return own != null && own.remove(key(type, peer)) != null;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    TIMConversation conversationOf(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> own = conversations.get(owner);
        if (own == null) {
            own = new LinkedHashMap<>();
            conversations.put(owner, own);
        }
        String key = key(type, peer);
        TIMConversation conversation = own.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(owner, type, peer);
            own.put(key, conversation);
        }
        return conversation;
    }

    void notifyNewMessages(final List<TIMMessage> msgs) {
        deliver(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : messageListeners) {
                    if (listener.onNewMessages(msgs)) {
                        break;
                    }
                }
            }
        });
    }

    void deliver(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private void deliverSuccess(final TIMCallBack callBack) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    private void deliverError(final TIMCallBack callBack, final int code, final String desc) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }
        });
    }

    private static long lastSeq(TIMConversation conversation) {
        TIMMessage last = conversation.getLastMsg();
        return last == null ? 0 : last.getSeq();
    }

    private static String key(TIMConversationType type, String peer) {
        return type + ":" + peer;
    }
}
