/*
 * Supplies the AdvertiseData payload that Advertiser reads once, when it is constructed.
 */
package com.nortafen.sdk.advertising;

import android.bluetooth.le.AdvertiseData;

public interface AdvertiseDataSource {
    AdvertiseData build();
}
