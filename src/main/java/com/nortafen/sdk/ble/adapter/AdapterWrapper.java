/*
 * Abstracts the Bluetooth adapter as optional advertiser and scanner wrappers plus an enabled
 * check.
 */
package com.nortafen.sdk.ble.adapter;

import androidx.annotation.Nullable;

public interface AdapterWrapper {

    @Nullable
    AdvertiserWrapper getAdvertiser();

    @Nullable
    ScannerWrapper getScanner();

    boolean isEnabled();

}
