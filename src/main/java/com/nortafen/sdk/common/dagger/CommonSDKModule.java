/*
 * Supplies Android basics: a main-thread Handler, the SDK's private SharedPreferences file, and a
 * device name string built from Build fields and qualified by DEVICE_NAME_QUALIFIER.
 */
package com.nortafen.sdk.common.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
abstract public class CommonSDKModule {

    public static final String SDK_SHARED_PREFS_NAME = "com.nortafen.USER_PREFS";
    public static final String DEVICE_NAME_QUALIFIER = "deviceName";

    @Provides
    static Handler provideHandler() {
        // Bound to the main looper, so posted work runs on the UI thread; unscoped, so each
        // injection gets a new Handler.
        return new Handler(Looper.getMainLooper());
    }

    @Provides
    static SharedPreferences sharedPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app, and Android keeps one instance per file name,
        // so every injection shares the same preferences object.
        return context.getSharedPreferences(SDK_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Named(DEVICE_NAME_QUALIFIER)
    @Provides
    static String providesDeviceName() {
        // Example: MANUFACTURER "m", MODEL "x1" and PRODUCT "p1" give "m,x1,p1"; the fields are
        // not escaped, so a comma inside one yields more than three parts.
        return Build.MANUFACTURER + "," + Build.MODEL + "," + Build.PRODUCT;
    }
}
