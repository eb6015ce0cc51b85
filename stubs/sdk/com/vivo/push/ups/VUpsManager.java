// Stand-in for vivo push UPS SDK (vendor aar, not served by any registry here). There is no vivo push service:
// turnOnPush records that push is on and answers return code 0.
package com.vivo.push.ups;

import android.content.Context;

public class VUpsManager {

    private static final VUpsManager INSTANCE = new VUpsManager();

    private boolean pushOn;

    public static VUpsManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context, UPSTurnCallback callback) {
        pushOn = true;
        if (callback != null) {
            callback.onResult(new CodeResult(0));
        }
    }

    /** Test accessor: whether turnOnPush was called. */
    public boolean isPushOn() {
        return pushOn;
    }
}
