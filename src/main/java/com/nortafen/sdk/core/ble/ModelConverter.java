package com.nortafen.sdk.core.ble;

import static com.nortafen.sdk.support.protocol.model.certificate.constant.CertFieldTypes.CERT_FIELD_TYPE_CERTIFICATE_TYPE;
import static com.nortafen.sdk.support.protocol.model.certificate.constant.CertFieldTypes.CERT_FIELD_TYPE_NONCE_VALUE;
import static com.nortafen.sdk.support.protocol.model.certificate.constant.CertFieldTypes.CERT_FIELD_TYPE_RESULT;

import com.nortafen.sdk.support.protocol.model.certificate.constant.ResultCode;
import com.nortafen.sdk.support.protocol.model.oidc.Message2;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no fields, so instances carry no state between calls.
 */
public final class ModelConverter {

    /**
     * Answers a certificate request: a certificate of the requested type that carries the
     * request's nonce, so the peer can tie the answer to its request, and the result SUCCESS.
     */
    @NotNull
    public final Message2 convert(@NotNull Message2 oldModel) {
        Message2 answer = new Message2();
        answer.setByteField(CERT_FIELD_TYPE_CERTIFICATE_TYPE, (byte) oldModel.getCertificateType());
        byte[] nonce = oldModel.getField(CERT_FIELD_TYPE_NONCE_VALUE);
        if (nonce != null) {
            answer.setBytesField(CERT_FIELD_TYPE_NONCE_VALUE, nonce);
        }
        answer.setByteField(CERT_FIELD_TYPE_RESULT, ResultCode.SUCCESS);
        return answer;
    }
}
