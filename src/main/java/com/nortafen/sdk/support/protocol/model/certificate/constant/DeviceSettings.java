/*
 * Integer identifiers for device settings, together with the source-only Type annotation for
 * marking values that hold one.
 */
package com.nortafen.sdk.support.protocol.model.certificate.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DeviceSettings {

    /**
     * An annotation interface for device setting types.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    /**
     * These are declared as int rather than byte, unlike the other constant classes here, and the
     * codes run from 1 to 9 with no gaps.
     */
    public static final int INSIDE_LED = 0x01;
    public static final int TRIPLE_TAP = 0x02;
    public static final int BEEP = 0x03;
    public static final int AUTO_LOCK = 0x04;
    public static final int ANIMATIONS = 0x05;
    public static final int BUZZER_ALARM = 0x06;
    public static final int INSIDE_OUTSIDE_DETECTION = 0x07;
    public static final int BRUSH_DETECTION = 0x08;
    public static final int FORCED_ENTRY = 0x09;
}
