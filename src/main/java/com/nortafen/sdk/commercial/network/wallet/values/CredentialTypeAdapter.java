/*
 * Converts credential types for Moshi, reading them from JSON strings and writing them as their
 * integer values.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

public class CredentialTypeAdapter {
    /**
     * A non-number or null string, or a number with no constant, is logged and gives UNKNOWN. For
     * example, "2" gives WIEGAND44BIT, while "abc" and "7" give UNKNOWN. NumberFormatException
     * must be caught first because it extends IllegalArgumentException.
     */
    @FromJson DeviceCredential.CredentialType fromJson(final String value) {
        try {
            return DeviceCredential.CredentialType.ofValue(Integer.valueOf(value));
        } catch (final NumberFormatException e) {
            Unilog.e(UnikeyLogTags.NETWORK_CONTENTS, e, "JSON was not a number: " + value);
        } catch (final IllegalArgumentException e) {
            Unilog.e(UnikeyLogTags.NETWORK_CONTENTS, e, "JSON did not match case: " + value);
        }

        return DeviceCredential.CredentialType.UNKNOWN;
    }

    @ToJson int toJson(final DeviceCredential.CredentialType credentialType) {
        return credentialType.getValue();
    }
}
