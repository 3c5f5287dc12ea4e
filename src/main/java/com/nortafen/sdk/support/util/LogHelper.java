/*
 * Sets the same log tag before each Unilog call and writes the text a MessageSource returns, so
 * that text is built inside the log call.
 */
package com.nortafen.sdk.support.util;

import com.nortafen.sdk.support.logging.Unilog;

/**
 * A class to provide wrapper methods for logging.
 */
public class LogHelper {

	public interface MessageSource {
		String getMessage();
	}

	public static void logInfo (MessageSource source) {
		Unilog.tag("AcmeLock");
		Unilog.i(source.getMessage());
	}

	public static void logVerbose (MessageSource source) {
		Unilog.tag("AcmeLock");
		Unilog.v(source.getMessage());
	}
}
