/*
 * Byte tags that label the fields of the certificate and message maps: each constant is a one-byte
 * key, and FieldMap, Message2, HmacSigner and DeviceSettingsParser read and write fields under
 * these keys (for example HMAC256, SIGNATURE, CERTIFICATE_TYPE, RESULT and DEVICE_SETTINGS). The
 * constants are grouped by comment, not by number, so their declaration order says nothing about
 * their numeric order. Tags at 0x80 and above need a (byte) cast and are held as negative numbers.
 * The class ends with four size constants that share the byte type but are not tags.
 */
package com.nortafen.sdk.support.protocol.model.certificate.constant;

/**
 *  All unique field types
 */
public final class CertFieldTypes {
    /**
     * Zero is the invalid tag, and Message2.getCertificateType also yields 0 when no certificate
     * type field is present.
     */
    public static final byte CERT_FIELD_TYPE_INVALID = 0x00;
    public static final byte CERT_FIELD_TYPE_CRYPTOGRAPHY_TYPE = 0x10;
    public static final byte CERT_FIELD_TYPE_SERIAL_NUMBER = 0x12;
    public static final byte CERT_FIELD_TYPE_NONCE_VALUE = 0x17;
    public static final byte CERT_FIELD_TYPE_CERTIFICATE_TYPE = 0x11;
    public static final byte CERT_FIELD_TYPE_VERSION = 0x50;
    public static final byte CERT_FIELD_TYPE_ENCAP_CERTIFICATE = 0x60;
    /**
     * The cast wraps 0xC0 to -64, so compare a byte-typed key against this constant rather than
     * the int literal 0xC0, which a byte can never equal.
     */
    public static final byte CERT_FIELD_TYPE_TIMEOUT = (byte) 0xC0;
    /**
     * SIGNATURE (0x21) and HMAC256 (0x22) are the two fields that HmacSigner.verifyMessage removes
     * from its working copy before it recomputes the HMAC, and signMessage stores its result under
     * HMAC256.
     */
    public static final byte CERT_FIELD_TYPE_SIGNATURE = 0x21;
    public static final byte CERT_FIELD_TYPE_HMAC256 = 0x22;
    public static final byte CERT_FIELD_TYPE_SHAREDSECRET = 0x23;
    public static final byte CERT_FIELD_TYPE_SIGNER_UUID = 0x20;
    public static final byte CERT_FIELD_TYPE_SECOND_HMAC = 0x24;
    public static final byte CERT_FIELD_TYPE_SERIALIZATION_VERSION = 0x13;
    public static final byte CERT_FIELD_TYPE_ISSUANCE_DATE = 0x14;
    public static final byte CERT_FIELD_TYPE_VALID_FROM = 0x15;
    public static final byte CERT_FIELD_TYPE_VALID_TO = 0x16;
    public static final byte CERT_FIELD_TYPE_SESSION_CERTIFICATE = (byte) 0xA5;
    public static final byte CERT_FIELD_TYPE_UNENCAP_DATA_SIGNATURE = (byte) 0x51;

    /**
     * 0x80 is the lowest signed byte value, -128, and every literal from 0x80 to 0xFF needs the
     * cast.
     */
    public static final byte CERT_FIELD_TYPE_PERMISSION_LIST = (byte) 0x80;

    //entity fields
    public static final byte CERT_FIELD_TYPE_ENTITY_TYPE = 0x30;
    public static final byte CERT_FIELD_TYPE_USER_UUID = 0x31;
    public static final byte CERT_FIELD_TYPE_ENTITY_UUID = 0x32;

    //manufacturer fields
    public static final byte CERT_FIELD_TYPE_MFG_FACILITY_ID = 0x70;
    public static final byte CERT_FIELD_TYPE_MFG_SPECIFIC_DATA = 0x71;

    //grantee fields
    public static final byte CERT_FIELD_TYPE_GRANTEE_UUID = (byte)0x82;
    public static final byte CERT_FIELD_TYPE_GRANTOR_UUID = (byte)0x81;
    public static final byte CERT_FIELD_TYPE_PERMISSION_UUID = (byte)0x85;

    //DBU fields
    public static final byte CERT_FIELD_TYPE_DBU_UUID = (byte) 0xA2;
    public static final byte CERT_FIELD_TYPE_DEVICE_UUID = (byte) 0xA1;
    public static final byte CERT_FIELD_TYPE_DEVICE_PUBLICKEY = (byte) 0xA4;
    public static final byte CERT_FIELD_TYPE_DEVICE_BATTERY_LEVEL = (byte)0xB4;

    public static final byte CERT_FIELD_TYPE_DBU_DEVICE_SHAREDSECRET = (byte)0x83;

    public static final byte CERT_FIELD_TYPE_RPU_UUID = (byte)0xB1;
    public static final byte CERT_FIELD_TYPE_SERVER_UUID = (byte)0xA3;

    public static final byte CERT_FIELD_TYPE_COMMAND_TYPE = (byte)0xB0;
    public static final byte CERT_FIELD_TYPE_DATA = (byte)0xBB;
    public static final byte CERT_FIELD_TYPE_RESULT = (byte)0xBD;
    public static final byte CERT_FIELD_TYPE_SEQUENCE_NUMBER = (byte)0xBC;
    public static final byte CERT_FIELD_TYPE_HISTORY = (byte)0xBF;
    public static final byte CERT_FIELD_TYPE_COMMAND_UUID = (byte)0xB3;
    public static final byte CERT_FIELD_TYPE_RECEIPT_TYPE = (byte)0xBA;
    public static final byte CERT_FIELD_TYPE_SUBCOMMAND = (byte)0xB6;
    public static final byte CERT_FIELD_TYPE_LOCK_STATUS = (byte)0xB5;
    /**
     * DeviceSettingsParser reads this field and decodes its bytes as a nested field map of
     * individual settings.
     */
    public static final byte CERT_FIELD_TYPE_DEVICE_SETTINGS = (byte)0xB7;
    public static final byte CERT_FIELD_TYPE_TIMESTAMP = (byte)0xB9;
    public static final byte CERT_FIELD_TYPE_TIME_SYNC_REQUEST = (byte)0xAE;
    public static final byte CERT_FIELD_TYPE_RECEIPT_REQUIRED = (byte)0xB2;
    public static final byte CERT_FIELD_DOOR_OPEN = (byte)0xBE;

    public static final byte CERT_FIELD_TYPE_SESSION_UUID = (byte)0xA0;

    public static final byte CERT_FIELD_PARTNER_BOARD_VERSION = 0x54;
    public static final byte CERT_FIELD_NETWORK_PROCESSOR_VERSION = 0x52;
    public static final byte CERT_FIELD_NETWORK_PROCESSOR_BLE_VERSION = 0x53;
    public static final byte CERT_FIELD_TYPE_GIT_REVISION = 0x55;

    public static final byte CERT_FIELD_TYPE_UNIKEY_HARDWARE_UUID = 0x72;
    public static final byte CERT_FIELD_TYPE_UNIKEY_HARDWARE_TYPE = 0x73;

    public static final byte CERT_FIELD_TYPE_PRIVATE_SIGNING_KEY = 0x41;
    public static final byte CERT_FIELD_TYPE_PUBLIC_SIGNING_KEY = 0x36;
    public static final byte CERT_FIELD_TYPE_PRIVATE_KEY = 0x40;
    public static final byte CERT_FIELD_TYPE_PUBLIC_KEY = 0x35;

    public static final byte CERT_FIELD_TYPE_MFG_CERTIFICATE = (byte)0x92;
    public static final byte CERT_FIELD_TYPE_PRIVATE_CERTIFICATE = (byte)0x93;
    public static final byte CERT_FIELD_TYPE_HARDWARE_CERTIFICATE = (byte)0x91;

    public static final byte CERT_FIELD_TYPE_ROOT_CERTIFICATE = (byte)0x90;

    // Types 240-255 are reserved
    public static final byte CERT_FIELD_TYPE_RESERVED_BEGIN = (byte) 0xF0;
    public static final byte CERT_FIELD_TYPE_RESERVED_END = (byte) 0xFF;

    // firmware related fields
    public static final byte CERT_FIELD_TYPE_MAC_ADDRESS = (byte) 0x99;
    public static final byte CERT_FIELD_TYPE_SERVER_TOKEN = (byte) 0x9A;
    public static final byte CERT_FIELD_TYPE_ENCRYPTED_IMAGE_CHUNK = (byte) 0x9C;
    public static final byte CERT_FIELD_TYPE_ENCRYPTED_IMAGE_OFFSET = (byte) 0x9B;
    public static final byte CERT_FIELD_TYPE_ENCRYPTED_IMAGE_HMAC = (byte) 0x96;
    public static final byte CERT_FIELD_TYPE_ENCRYPTED_IMAGE_IV = (byte) 0x98;
    public static final byte CERT_FIELD_TYPE_ENCRYPTED_IMAGE_SIZE = (byte) 0x97;
    public static final byte CERT_FIELD_TYPE_ENCRYPTION_KEY = (byte) 0x95;
    public static final byte CERT_FIELD_TYPE_HARDWARE_UUID = (byte) 0x94;
    public static final byte CERT_FIELD_TYPE_ENCRYPTED_CHALLENGE = (byte) 0x88;

    /**
     * These are sizes in bytes, not tags: nonce and HMAC values are 32 bytes each, a field key is
     * 1 byte and its data length is 2 bytes. Because they are static byte constants, a reflective
     * scan of this class such as ConstantNameProvider picks them up too, and 32 (0x20) is also the
     * value of CERT_FIELD_TYPE_SIGNER_UUID.
     */
    public static final byte NONCE_BYTE_LENGTH = 32;
    public static final byte HMAC_BYTE_LENGTH = 32;
    public static final byte FIELD_KEY_BYTE_LENGTH = 1;
    public static final byte DATA_LENGTH_BYTE_SIZE = 2;

    /**
     * The private constructor stops instantiation, since the class holds only constants.
     */
    private CertFieldTypes() {
    }
}
