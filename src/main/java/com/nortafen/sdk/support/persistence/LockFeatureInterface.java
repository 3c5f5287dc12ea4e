/*
 * Lists the lock feature type codes, and gives a read-only view of one feature: its type code and
 * whether it is available. Features can be ordered through Comparable.
 */
package com.nortafen.sdk.support.persistence;

import android.annotation.SuppressLint;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LockFeatureInterface extends Comparable<LockFeatureInterface> {
    /**
     * Apart from Advertises at -1, every code is a distinct power of two, so no two codes share a
     * bit.
     */
    int Advertises = -1;
    int RemoteLock = 1;
    int RemoteUnlock = 2;
    int LocalLock = 16;
    int LocalUnlock = 32;
    int GuestKey = 128;
    int ScheduledKey = 64;

    int AutoCalibration = 256;
    int MagnetometerCalibration = 512;
    int BluetoothSetting = 1024;
    int BluetoothServiceUuids = 2048;
    int BatteryInformation = 4096;

    int Nest = 4;

    int getType();

    boolean isAvailable();

    /**
     * The source-only IntDef lets lint check that an int annotated with Type is one of these
     * codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @SuppressLint("UniqueConstants")
    @IntDef({Advertises, BatteryInformation, BluetoothServiceUuids, BluetoothSetting,
            MagnetometerCalibration, AutoCalibration, ScheduledKey, GuestKey, LocalUnlock, LocalLock,
            Nest, RemoteUnlock, RemoteLock, Honeywell, LockHistory, RingGateway})
    @interface Type {
    }

    int Honeywell = 8;

    int LockHistory = 16384;
    int RingGateway = 8192;
}
