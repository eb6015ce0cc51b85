// Stand-in for Heytap (OPPO) push SDK 2.x (vendor aar, not served by any registry here). init records the context;
// isSupportPush says whether the device has Heytap's push service app installed (it never has under Robolectric
// unless a test installs the package).
package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;

public class HeytapPushManager {

    private static Context context;

    public static void init(Context context, boolean debug) {
        HeytapPushManager.context = context.getApplicationContext();
    }

    public static boolean isSupportPush() {
        if (context == null) {
            return false;
        }
        return isInstalled("com.heytap.mcs") || isInstalled("com.coloros.mcs");
    }

    private static boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
