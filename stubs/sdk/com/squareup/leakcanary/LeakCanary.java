// Stand-in for LeakCanary 1.6.3 (served, but its heap analyzer runs in a separate process and needs the old
// Android support library at run time, neither of which is available here): a no-op.
package com.squareup.leakcanary;

import android.app.Application;
import android.content.Context;

public final class LeakCanary {

    private LeakCanary() {
    }

    /** There is no separate analyzer process. */
    public static boolean isInAnalyzerProcess(Context context) {
        return false;
    }

    /** Watches nothing. */
    public static void install(Application application) {
    }
}
