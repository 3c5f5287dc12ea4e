package a.a.b.a;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

/**
 * Static logger of the API client requests and models. b(String) writes at debug level, both
 * a(...) forms at error level; everything is handed on, untagged, to Unilog. A null message is
 * written as "null".
 */
public final class b {

    private b() {
    }

    public static void b(String message) {
        Unilog.d(String.valueOf(message));
    }

    public static void a(String message) {
        Unilog.e(String.valueOf(message));
    }

    public static void a(String message, Throwable t) {
        Unilog.e(UnikeyLogTags.CLASS_NAME, t, String.valueOf(message));
    }
}
