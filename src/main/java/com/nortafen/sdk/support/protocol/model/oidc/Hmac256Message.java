package com.nortafen.sdk.support.protocol.model.oidc;

import static com.nortafen.sdk.support.protocol.model.certificate.constant.CertFieldTypes.CERT_FIELD_TYPE_HMAC256;

import org.jetbrains.annotations.Nullable;

/**
 * A {@code Message2} that can tell whether it is an HMAC256 message.
 */
public final class Hmac256Message extends Message2 {

    /**
     * Creates a new Hmac256Message from the serialized bytes, or an empty one if null.
     */
    public Hmac256Message(@Nullable byte[] serialized) {
        super(serialized);
    }

    /**
     * Returns true if the certificateType field is HMAC256; false otherwise.
     */
    public final boolean isHmac256() {
        // Only the first byte of the certificate-type field is compared with 0x22; an absent field
        // reads as 0 and gives false.
        return getCertificateType() == CERT_FIELD_TYPE_HMAC256;
    }
}
