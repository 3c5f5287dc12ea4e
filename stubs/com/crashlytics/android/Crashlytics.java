// Stand-in for Crashlytics (com.crashlytics.android), which is not served: reports go to the log.
package com.crashlytics.android;

import android.util.Log;

/** Crash reporting: logException records a non-fatal error, crash() brings the process down. */
public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Crashlytics INSTANCE = new Crashlytics();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    /** Forces a crash, as the real SDK does to test its reporting. */
    public void crash() {
        throw new RuntimeException("This is a crash");
    }
}
