package com.nortafen.sdk.support.protocol.machinedelegateimpl;

/**
 * The command bytes a lock or reader is sent. CertificateDebugFormatter reads the names by
 * reflection to show a command in debug output.
 */
public final class Commands {
    public static final byte NULL_COMMAND = 0;
    public static final byte IGNORE = -1;
    public static final byte LOCK_TOGGLE = 16;
    public static final byte BOLT_POSITION_QUERY = 18;
    public static final byte LOCK = 19;
    public static final byte UNLOCK = 20;
    public static final byte ENROLL = 21;
    public static final byte LOCK_INFORMATION = 23;
    public static final byte SERVER_TIMING_INFO = 24;
    public static final byte LOCK_HISTORY = 25;
    public static final byte DOOR_OPEN = 26;
    public static final byte SETTINGS_SYNC = -80;
    public static final byte FIRMWARE_UPDATE = -101;

    private Commands() {
    }
}
