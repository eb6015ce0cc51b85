// Stand-in for Xiaomi MiPush SDK (vendor jar, not served by any registry here): a push message handed to the app's
// PushMessageReceiver. Messages only come from a test here (there is no push service).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private HashMap<String, String> extra = new HashMap<>();

    /**
     * 1: pass-through message; 0: a notification (delivered to the receiver as "clicked"). Always 0 here: nothing
     * makes pass-through messages.
     */
    public int getPassThrough() {
        return 0;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra == null ? new HashMap<>() : new HashMap<>(extra);
    }

    @Override
    public String toString() {
        return "MiPushMessage{extra=" + extra + "}";
    }
}
