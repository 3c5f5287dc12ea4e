package com.nortafen.sdk.ble.scan;

import android.bluetooth.le.ScanFilter;

/** A common interface for all scan filter specifications */
public interface FilterSpec extends Comparable {

    /** The specifications provided by this interface are used to create a {@link ScanFilter} */
    ScanFilter build();

    /** Are these specs drawing the same intent? */
    boolean matches(FilterSpec opposite);
}
