/*
 * Pairs a setting type code with its raw byte payload and compares both by value. The int
 * constants name the known type codes. Equality and hashing look at the array's contents, not its
 * identity.
 */
package com.nortafen.sdk.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

public class DeviceSetting {

    /**
     * Retention is SOURCE only, so the annotation is dropped at compile time and checks nothing at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    public static final int INSIDE_LED = 0x01;
    public static final int TRIPLE_TAP = 0x02;
    public static final int BEEP = 0x03;
    public static final int AUTO_LOCK = 0x04;
    public static final int ANIMATIONS = 0x05;
    public static final int BUZZER_ALARM = 0x06;
    public static final int INSIDE_OUTSIDE_DETECTION = 0x07;
    public static final int BRUSH_DETECTION = 0x08;
    public static final int FORCED_ENTRY = 0x09;
    public static final int RSSI_THRESHOLD = 0x0A;
    public static final int LOW_POWER_MODE = 0x0B;
    public static final int LF_PROX_TYPE = 0x0C;
    public static final int WIEGAND_FORMAT = 0x0D;

    private final int settingType;
    private final byte[] data;

    public DeviceSetting(int settingType, byte[] data) {
        this.settingType = settingType;
        // The array is stored as given, not copied, and getData returns that same array. Writing
        // into it later changes what equals and hashCode return.
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;

        if(obj == null || getClass() != obj.getClass())
            return false;

        DeviceSetting other = (DeviceSetting) obj;

        return settingType == other.settingType && Arrays.equals(data, other.data);
    }

    public byte[] getData() {
        return data;
    }

    public int getSettingType() {
        return settingType;
    }

    @Override
    public int hashCode() {
        // For example, BEEP (3) with a null array gives 3 * 31 + 0 = 93, since Arrays.hashCode
        // returns 0 for null.
        return settingType * 31 + Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "DeviceSetting{" +
                "settingType=" + settingType +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
