/*
 * Signed byte result codes, plus a switch that turns a code into the name of its constant. Every
 * negative code is a failure or error kind. From 0 upward come FAILURE, SUCCESS, CONTINUE,
 * UNINITIALIZED and COMMAND_TIMEOUT.
 */
package com.nortafen.sdk.support.protocol.model.certificate.constant;

public final class ResultCode {
    /**
     * The negative codes run from -1 and then from -3 down to -16; no constant uses -2.
     */
    public static final byte FAILURE_SLEEPING = -1;
    public static final byte UNAUTHORIZED = -16;
    public static final byte FAILURE_INSIDE = -15;
    public static final byte FAILURE_RANGE = -14;
    public static final byte INVALID_CERTIFICATE = -13;
    public static final byte FAILURE_LOW_BATT = -12;
    public static final byte FAILURE_HAS_OWNER = -11;
    public static final byte FAILURE_BAD_DATA = -10;
    public static final byte FAILURE_IR = -9;
    public static final byte FAILURE_DOOR_OPEN = -8;
    public static final byte PROTOCOL_ERROR = -7;
    public static final byte FAILURE_RESOURCES = -6;
    public static final byte FAILURE_NO_OWNER = -5;
    public static final byte FAILURE_GATT = -4;
    public static final byte FAILURE_BAD_UDATA = -3;
    /**
     * Message2.getResult returns 0 when the result field is absent, so a missing result reads as
     * FAILURE.
     */
    public static final byte FAILURE = 0;
    public static final byte SUCCESS = 1;
    public static final byte CONTINUE = 2;
    public static final byte UNINITIALIZED = 3;
    public static final byte COMMAND_TIMEOUT = 4;

    /**
     * Returns the constant's name for a known code. Each case label must be a distinct
     * compile-time constant, so adding a code with a value already in use fails to compile. Any
     * other value, for example -2 or 5, falls to the default branch and yields
     * UNKNOWN_RESULT_CODE.
     */
    public static String resultCodeToString(byte resultByte) {
        switch (resultByte) {
            case FAILURE_SLEEPING:
                return "FAILURE_SLEEPING";
            case UNAUTHORIZED:
                return "UNAUTHORIZED";
            case FAILURE_INSIDE:
                return "FAILURE_INSIDE";
            case FAILURE_RANGE:
                return "FAILURE_RANGE";
            case INVALID_CERTIFICATE:
                return "INVALID_CERTIFICATE";
            case FAILURE_LOW_BATT:
                return "FAILURE_LOW_BATT";
            case FAILURE_HAS_OWNER:
                return "FAILURE_HAS_OWNER";
            case FAILURE_BAD_DATA:
                return "FAILURE_BAD_DATA";
            case FAILURE_IR:
                return "FAILURE_IR";
            case FAILURE_DOOR_OPEN:
                return "FAILURE_DOOR_OPEN";
            case PROTOCOL_ERROR:
                return "PROTOCOL_ERROR";
            case FAILURE_RESOURCES:
                return "FAILURE_RESOURCES";
            case FAILURE_NO_OWNER:
                return "FAILURE_NO_OWNER";
            case FAILURE_GATT:
                return "FAILURE_GATT";
            case FAILURE_BAD_UDATA:
                return "FAILURE_BAD_UDATA";
            case FAILURE:
                return "FAILURE";
            case SUCCESS:
                return "SUCCESS";
            case CONTINUE:
                return "CONTINUE";
            case UNINITIALIZED:
                return "UNINITIALIZED";
            case COMMAND_TIMEOUT:
                return "COMMAND_TIMEOUT";
            default:
                return "UNKNOWN_RESULT_CODE";
        }
    }
}
