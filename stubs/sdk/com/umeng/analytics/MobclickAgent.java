// Stand-in for Umeng's analytics SDK (com.umeng.umsdk:common): the served jar's obfuscated bytecode fails
// the JVM's verifier under Robolectric, and its data goes to Umeng's cloud, which can't be reached from here.
// Nothing here reads the events, so they are dropped.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
    }
}
