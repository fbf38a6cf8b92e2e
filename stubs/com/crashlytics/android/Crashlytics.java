// Stand-in for Crashlytics (crash reporting, not served here): writes each reported exception to
// the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static class Core {

        public void logException(Throwable throwable) {
            Log.e("Crashlytics", "Reported exception", throwable);
        }
    }
}
