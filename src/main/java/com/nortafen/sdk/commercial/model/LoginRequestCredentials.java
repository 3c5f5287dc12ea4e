/*
 * Checks login input locally, returning one of three int codes. The username is tested as an email
 * before the password is checked.
 */
package com.nortafen.sdk.commercial.model;

import android.util.Patterns;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginRequestCredentials {

    public static final int INVALID_EMAIL = 0;
    public static final int MISSING_PASSWORD = 1;
    public static final int VALID = 2;

    private final String username;
    private final String password;

    public LoginRequestCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * The order decides the result: ("bob", "") returns INVALID_EMAIL, not MISSING_PASSWORD. A
     * whitespace-only password counts as present, because only isEmpty is checked.
     */
    public @ValidationResult int validate() {
        //step 1, validate username
        if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            return INVALID_EMAIL;
        } else if (password.isEmpty()) {
            return MISSING_PASSWORD;
        } else {
            return VALID;
        }
    }

    /**
     * Has source retention only, so it is absent from compiled classes and adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ValidationResult {

    }
}
