/*
 * Log message source that serializes a Message2 and renders it with CertificateDebugFormatter each
 * time getMessage is called. It puts a line separator first so the field dump starts on its own
 * line.
 */
package com.nortafen.sdk.support.util;

import com.nortafen.sdk.support.protocol.model.certificate.serdes.CertificateDebugFormatter;
import com.nortafen.sdk.support.protocol.model.oidc.Message2;

public class CertificateLogMessage implements LogHelper.MessageSource{

	private Message2 certificate;

	public CertificateLogMessage (Message2 certificate) {
		this.certificate = certificate;
	}

	@Override
	public String getMessage() {
		CertificateDebugFormatter formatter = new CertificateDebugFormatter();
		byte[] certBytes = certificate.serialize();
		return System.lineSeparator() + formatter.toDebugString(certBytes);
	}
}
