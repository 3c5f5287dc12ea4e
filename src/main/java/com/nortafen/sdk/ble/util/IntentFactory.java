/*
 * Builds an explicit Intent aimed at the given component class, using the given context.
 */
package com.nortafen.sdk.ble.util;

import android.content.Context;
import android.content.Intent;

public class IntentFactory {
    public Intent createIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }
}
