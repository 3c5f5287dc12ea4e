/*
 * Supplies the AdvertiseSettings that Advertiser reads once in its constructor and then uses for
 * every start.
 */
package com.nortafen.sdk.advertising;

import android.bluetooth.le.AdvertiseSettings;

public interface AdvertiseSettingsSource {
    AdvertiseSettings build();
}
