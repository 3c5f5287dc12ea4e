package app.support.logging.debug;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

/**
 * Static logger of the API client (connection, websocket, network service, requests, models).
 * log writes at info level, logDebug at debug level and logError at error level with the
 * throwable, which may be null. Everything is handed on, untagged, to Unilog. A null message is
 * written as "null".
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(String message) {
        Unilog.i(String.valueOf(message));
    }

    public static void logDebug(String message) {
        Unilog.d(String.valueOf(message));
    }

    public static void logError(String message, Throwable t) {
        Unilog.e(UnikeyLogTags.CLASS_NAME, t, String.valueOf(message));
    }
}
