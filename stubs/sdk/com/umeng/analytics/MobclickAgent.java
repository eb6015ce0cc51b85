// Stand-in for Umeng's analytics SDK (com.umeng.umsdk:common): the served jar's obfuscated bytecode fails
// the JVM's verifier under Robolectric, and its data goes to Umeng's cloud. Events are kept in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        events.add(eventId + attributes);
    }

    /** The events recorded so far, oldest first. */
    public static List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
