/*
 * Checked exception for API failures, with or without a message.
 */
package com.nortafen.sdk.residential.errors;

public class ApiException extends Exception {
    public ApiException() { }

    public ApiException(String message) {
        super(message);
    }
}
