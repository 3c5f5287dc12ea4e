/*
 * Checked exception that wraps a cause; Java then takes the message from cause.toString().
 */
package com.nortafen.sdk.residential.errors;

public class GatewayTimeoutException extends Exception {

    public GatewayTimeoutException(Throwable cause) {
        super(cause);
    }
}
