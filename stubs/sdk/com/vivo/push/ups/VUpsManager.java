// Stand-in for vivo push UPS SDK (vendor aar, not served by any registry here). There is no vivo push service:
// turnOnPush answers return code 0.
package com.vivo.push.ups;

import android.content.Context;

public class VUpsManager {

    private static final VUpsManager INSTANCE = new VUpsManager();

    public static VUpsManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context, UPSTurnCallback callback) {
        if (callback != null) {
            callback.onResult(new CodeResult(0));
        }
    }
}
