package lib.common.time.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for lock state times, which the servers send as ISO 8601 strings such as
 * "2019-05-01T12:30:00.000Z" (a time without a zone is read as UTC, like PermissionType does).
 */
public final class LockDetails {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
    };

    private LockDetails() {
    }

    /**
     * @return the date the string gives, or null for a null, empty or unparseable string.
     */
    public static Date parseDate(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(date);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * @return the whole seconds from start to end; negative when end is before start.
     */
    public static long secondsBetween(Date start, Date end) {
        return (end.getTime() - start.getTime()) / 1000;
    }
}
