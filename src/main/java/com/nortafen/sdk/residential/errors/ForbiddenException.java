/*
 * Extends IOException, so it can be thrown where only IOException is allowed, such as from an
 * OkHttp interceptor.
 */
package com.nortafen.sdk.residential.errors;

import java.io.IOException;

public class ForbiddenException extends IOException {

    public ForbiddenException() {
        super();
    }

    public ForbiddenException(String msg) {
        super(msg);
    }
}
