// Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly:crashreport): the served SDK uploads to
// Bugly's cloud, which can't be reached from here. It keeps the app id it is started with and nothing else.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String appId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
    }
}
