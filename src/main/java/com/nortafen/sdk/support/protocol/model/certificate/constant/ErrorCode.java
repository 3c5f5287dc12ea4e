/*
 * Holds a single numeric error code, INVALID_SECRET, which is 300.
 */
package com.nortafen.sdk.support.protocol.model.certificate.constant;

public class ErrorCode {
    public static final int INVALID_SECRET = 300;
}
