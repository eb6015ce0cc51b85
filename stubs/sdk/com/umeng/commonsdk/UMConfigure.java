// Stand-in for Umeng's analytics SDK (com.umeng.umsdk:common): the served jar's obfuscated bytecode fails
// the JVM's verifier under Robolectric, and its data goes to Umeng's cloud, which can't be reached from here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
