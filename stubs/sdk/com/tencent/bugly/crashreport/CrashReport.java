// Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly:crashreport): the served SDK uploads to
// Bugly's cloud, which can't be reached from here; starting it does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
