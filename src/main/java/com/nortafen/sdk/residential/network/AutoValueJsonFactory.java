/*
 * Static create() returns the concrete Moshi adapter factory subclass for registration.
 */
package com.nortafen.sdk.residential.network;

import com.squareup.moshi.JsonAdapter;

public abstract class AutoValueJsonFactory implements JsonAdapter.Factory {

    public static JsonAdapter.Factory create() {
        return new AutoValueMoshi_JsonAdapterFactory();
    }
}
