/*
 * Computes and checks an HMAC, through the CryptoDelegate, over a message's serialized fields
 * after XOR-ing their leading bytes with a challenge. signMessage hashes the message as it stands
 * and stores the result under HMAC256. verifyMessage instead hashes a copy with HMAC256 and
 * SIGNATURE removed, so a message must be signed while neither field is present if it is to
 * verify.
 */
package com.nortafen.sdk.support.protocol.model.oidc;

import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.model.certificate.constant.CertFieldTypes;

import java.util.Arrays;

public class HmacSigner {
    private CryptoDelegate delegate;
    private byte[] key;

    public HmacSigner(CryptoDelegate delegate, byte[] key) {
        this.delegate = delegate;
        this.key = key;
    }

    /**
     * Copies data and XORs its first mask.length bytes, so mask must not be longer than data. For
     * example, data {0x0F, 0xF0, 0xAA} with mask {0xFF} gives {0xF0, 0xF0, 0xAA}.
     */
    private byte[] xor(byte[] data, byte[] mask) {
        byte[] output = Arrays.copyOf(data, data.length);
        for (int i = 0; i < mask.length; i++) {
            output[i] = (byte) (output[i] ^ mask[i]);
        }

        return output;
    }

    private byte[] maskedHmac(byte[] data, byte[] mask, byte[] key) {
        return delegate.computeHmac(xor(data, mask), key);
    }

    public boolean signMessage(Message2 message, byte[] challenge) {
        // A missing challenge or key reports failure without changing the message.
        if (challenge == null || key == null) {
            return false;
        }

        byte[] messageBytesToSign = message.serialize();
        byte[] hmac = maskedHmac(messageBytesToSign, challenge, key);

        if (hmac == null) {
            return false;
        }

        // The HMAC is stored after hashing, so it never covers its own field, but a later
        // signMessage call would hash this field too.
        message.setBytesField(CertFieldTypes.CERT_FIELD_TYPE_HMAC256, hmac);
        return true;
    }

    public boolean verifyMessage(Message2 message, byte[] challenge) {
        if (challenge == null || key == null) {
            return false;
        }

        byte[] hmacBytes = message.getField(CertFieldTypes.CERT_FIELD_TYPE_HMAC256);

        byte[] messageBytes = message.serialize();
        // The message is rebuilt from its own bytes so that removing fields below leaves the
        // caller's message unchanged.
        byte[] messageBytesCopy = new byte[messageBytes.length];
        System.arraycopy(messageBytes, 0, messageBytesCopy, 0, messageBytes.length);
        Message2 messageCopy = new Message2(messageBytesCopy);

        messageCopy.removeField(CertFieldTypes.CERT_FIELD_TYPE_HMAC256);
        messageCopy.removeField(CertFieldTypes.CERT_FIELD_TYPE_SIGNATURE);

        byte[] data = messageCopy.serialize();
        byte[] hmac = maskedHmac(data, challenge, key);
        return Arrays.equals(hmac, hmacBytes);
    }
}
