// Stand-in for Apache Cordova's plugin API (org.apache.cordova), with only what the project calls.
package org.apache.cordova;

import android.util.Log;

/** Cordova's log facade: hands on to android.util.Log. */
public class LOG {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
