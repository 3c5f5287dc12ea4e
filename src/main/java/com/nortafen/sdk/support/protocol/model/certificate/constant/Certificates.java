/*
 * Byte codes for certificate and message types, which are the values carried in the
 * CERT_FIELD_TYPE_CERTIFICATE_TYPE field, plus Type, a source-only marker annotation for such
 * values.
 */
package com.nortafen.sdk.support.protocol.model.certificate.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Certificates {
    /** Start of the reserved range. */
    public static final byte RESERVED_BEGIN = (byte) 0xF0;
    /** End of the reserved range. */
    public static final byte RESERVED_END = (byte) 0xFF;

    /**
     * All codes from INVALID to DBU_COMMAND are below 0x80, so Message2.getCertificateType, which
     * widens the byte to int, returns them unchanged. The value 0 is also what that method returns
     * for a missing field.
     */
    public static final byte INVALID = (byte)0x00;
    public static final byte ENTITY = (byte)0x01;
    public static final byte PRIVATE = (byte)0x03;
    public static final byte HARDWARE = (byte)0x10;
    public static final byte FIRMWARE = (byte)0x18;

    public static final byte PERMISSIONS = (byte)0x20;

    public static final byte SERVER_VERIFIED_PERMISSIONS = (byte)0x22;

    public static final byte REVOCATION = (byte)0x24;

    public static final byte FIRMWARE_UPDATE_REQUEST = (byte)0x31;
    public static final byte FIRMWARE_UPDATE = (byte)0x33;

    public static final byte HISTORY = (byte)0x72;

    public static final byte DIQ = (byte) 0x70;

    public static final byte SESSION = (byte) 0x40;

    /// For DBU-specific situations
    public static final byte DBU_SERVER_CHALLENGE = (byte) 0x50;
    public static final byte DBU_RECEIPT = (byte) 0x62;
    public static final byte DBU_COMMAND = (byte) 0x60;

    /**
     * An annotation interface for certificate types.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    /**
     * The private constructor stops instantiation. Type has SOURCE retention, so the compiler
     * drops it and it never reaches the class files.
     */
    private Certificates() {
    }
}
