/*
 * Sends Unilog messages to Bugfender after masking JSON password values. INFO becomes a debug
 * entry, ERROR and ASSERT become error entries, and other priorities are dropped.
 */
package com.nortafen.sdk.support.logging;

import android.util.Log;

import com.bugfender.sdk.Bugfender;

import kotlin.text.Regex;

import org.jetbrains.annotations.Nullable;

public final class PasswordScrubbingLogger extends Unilog.Tree {

    @Override protected void log(int priority, @Nullable String tag, @Nullable String msg, @Nullable Throwable t) {

        // For example {"password":"abc"} becomes {"password": "<scrubbed>"}; an empty value or a
        // space after the colon does not match.
        String declaredMessage = msg == null ? null : new Regex("\"password\":\"[^\"]+\"").replace(msg, "\"password\": \"<scrubbed>\"");

        // Falls back to the throwable text, or "null" when both are null; only the error branch
        // uses it.
        String printedMessage = declaredMessage == null ? String.valueOf(t) : declaredMessage;

        switch (priority) {
            case Log.INFO: {
                Bugfender.d(tag, declaredMessage);
                break;
            }

            // This empty case falls through, so ERROR is handled like ASSERT.
            case Log.ERROR: {
            }
            case Log.ASSERT: {
                Bugfender.e(tag, printedMessage);
                break;
            }
        }
    }
}
