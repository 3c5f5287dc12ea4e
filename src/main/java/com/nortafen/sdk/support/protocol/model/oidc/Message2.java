/*
 * A concrete field map with readers for the certificate type and result fields, and a hex dump of
 * its serialized form.
 */
package com.nortafen.sdk.support.protocol.model.oidc;

import static com.nortafen.sdk.support.protocol.model.certificate.constant.CertFieldTypes.CERT_FIELD_TYPE_CERTIFICATE_TYPE;
import static com.nortafen.sdk.support.protocol.model.certificate.constant.CertFieldTypes.CERT_FIELD_TYPE_RESULT;

import com.nortafen.sdk.support.util.ByteUtils;

public class Message2 extends FieldMap {

    public Message2() {
        this(null);
    }

    public Message2(byte[] data) {
        super(data);
    }

    /**
     * Reads the first byte of the field and widens it to int with sign extension, so a stored 0xA5
     * comes back as -91, and a missing field gives 0.
     */
    public int getCertificateType() {
        byte[] field = getField(CERT_FIELD_TYPE_CERTIFICATE_TYPE);
        return field == null ? 0 : field[0];
    }

    /**
     * Returns 0, which is ResultCode.FAILURE, when the result field is absent.
     */
    public byte getResult() {
        byte[] field = getField(CERT_FIELD_TYPE_RESULT);
        return field == null ? 0 : field[0];
    }

    @Override
    public String toString() {
        return ByteUtils.toHexString(serialize());
    }
}
