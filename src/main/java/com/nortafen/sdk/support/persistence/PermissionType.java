/*
 * Holds the permission type and status strings and turns permission data into display text for
 * keys. toKeyType maps stored type strings to Key.KeyType. toUserString builds a label from a
 * KeyType and adds either a schedule description, built by describeSchedule with isAllDayRange and
 * formatTime, or a time-remaining count from getSecondsRemaining and parseDate. All members are
 * static and hold no state.
 */
package com.nortafen.sdk.support.persistence;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.nortafen.sdk.residential.key.Key;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Class describing the user permission's to the SDK user.  It wraps several constants that are the values you might see from {@link com.nortafen.sdk.support.persistence.PermissionInterface}.
 */
public class PermissionType {
    /**
     * The Java names differ from the stored strings: "Guest" is the Anytime type, "Free" is the
     * Guest type and "TimeLimited" is the Scheduled type, and toKeyType relies on exactly these
     * pairings.
     */
    public static final String Anytime = "Guest";
    public static final String Scheduled = "TimeLimited";
    public static final String Guest = "Free";

    public static final String Owner = "Owner";
    public static final String Admin = "Admin";

    public static final String Accepted = "Accepted";
    public static final String Pending = "Pending";
    public static final String Rejected = "Rejected";

    /**
     * Builds schedule text from a start expression and an end expression, both space-separated; a
     * null expression gives an empty string.
     */
    private static String describeSchedule(String a, String b) {
        if (a == null || b == null) {
            return "";
        }

        String min = "";
        String hour = "";
        StringBuilder builder = new StringBuilder();

        // Only fields 1, 2 and 5 of the start expression are read: the minute, the hour and the
        // "|"-separated day list, and "*" leaves a field empty. With fewer than five fields the
        // day block never runs, so the day text stays empty and everyDay stays false.
        StringTokenizer tokenizer = new StringTokenizer(a, " ");
        int count = 0;
        int num = 0;
        boolean everyDay = false;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            count++;

            switch (count) {
                case 1: {
                    if (!token.equals("*")) {
                        min = token;
                    }

                    break;
                }
                case 2: {
                    if (!token.equals("*")) {
                        hour = token;
                    }

                    break;
                }
                case 5: {
                    if (!token.equals("*")) {
                        StringTokenizer days = new StringTokenizer(token, "|");
                        num = days.countTokens();
                        int i = 1;

                        while (days.hasMoreTokens()) {
                            String day = days.nextToken();
                            String add;
                            // Day numbers 0 to 6 map to Sundays through Saturdays. Other numbers
                            // add no name but still get a separator, and a non-numeric token
                            // throws NumberFormatException.
                            switch (Integer.parseInt(day)) {
                                case 0: {
                                    add = "Sundays";
                                    builder.append(add);
                                    break;
                                }
                                case 1: {
                                    add = "Mondays";
                                    builder.append(add);
                                    break;
                                }
                                case 2: {
                                    add = "Tuesdays";
                                    builder.append(add);
                                    break;
                                }
                                case 3: {
                                    add = "Wednesdays";
                                    builder.append(add);
                                    break;
                                }
                                case 4: {
                                    add = "Thursdays";
                                    builder.append(add);
                                    break;
                                }
                                case 5: {
                                    add = "Fridays";
                                    builder.append(add);
                                    break;

                                }
                                case 6: {
                                    add = "Saturdays";
                                    builder.append(add);
                                    break;
                                }
                            }

                            // The separators give English list form. Two days yield "Mondays and
                            // Tuesdays". For "1|3|5" the first day gets ", ", the second gets ",
                            // and " and the last gets nothing, which yields "Mondays, Wednesdays,
                            // and Fridays".
                            if (num == 2 && i == 1) {
                                add = " and ";
                                builder.append(add);
                            } else if (num > 2 && (i + 1) == num) {
                                add = ", and ";
                                builder.append(add);
                            } else if (num == 1 || i == num) {
                            } else {
                                add = ", ";
                                builder.append(add);
                            }

                            i++;
                        }
                    }

                    // A "*" day field leaves num at 0, and seven or more days give more than 6.
                    // Both cases replace the list with "every day".
                    if (num == 0 || num > 6) {
                        builder = new StringBuilder("every day");
                        everyDay = true;
                    }

                    break;
                }

            }
        }

        String hour2 = "";
        String min2 = "";
        count = 0;

        // Only the minute and the hour of the end expression are read; its other fields are
        // ignored.
        tokenizer = new StringTokenizer(b, " ");

        while (tokenizer.hasMoreTokens()) {
            String i = tokenizer.nextToken();
            ++count;
            switch (count) {
                case 1: {
                    if (!i.equals("*")) {
                        min2 = i;
                    }
                    break;
                }
                case 2: {
                    if (!i.equals("*")) {
                        hour2 = i;
                    }

                    break;
                }
            }
        }

        // An empty hour or minute on either side also counts as all day, so formatTime below is
        // only reached with four non-empty fields.
        boolean allDay = PermissionType.isAllDayRange(hour, min, hour2, min2);
        String schedule;
        // All-day results read "all day every day" or, for example, "all day on Mondays and
        // Tuesdays".
        if (allDay) {
            schedule = ((everyDay) ? "" : "on ") + builder.toString();

            schedule = "all day " + schedule;

            return schedule;
        } else {
            // A start of 30 8 and an end of 0 17 with days 1|3|5 give "from 8:30 AM to 5:00 PM on
            // Mondays, Wednesdays, and Fridays". With every day the day text moves to the front:
            // "every day from 8:30 AM to 5:00 PM".
            schedule = (everyDay) ? "" : (" on " + builder.toString());
            String start = PermissionType.formatTime(hour, min);
            String end = PermissionType.formatTime(hour2, min2);
            schedule = (((everyDay) ? (builder.toString() + " ") : "") + "from ") + start + " to " + end + schedule;

            return schedule;
        }
    }

    /**
     * Parses a UTC timestamp of the form yyyy-MM-dd'T'HH:mm:ss.SSS. It returns null for null input
     * or on a parse failure, which is logged. A new formatter is built on each call, so no
     * instance is shared between threads.
     */
    private static Date parseDate(String dateString) {
        Date toReturn;

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
          format.setTimeZone(TimeZone.getTimeZone("UTC"));
          if(dateString != null) {
            toReturn = format.parse(dateString);
            return toReturn;
          }
        } catch (ParseException ex) {
            Unilog.wtf(UnikeyLogTags.DATA_FAILURE, ex, "Failed to parse a string to a date! ");
        }

        return null;
    }

    /**
     * Lint-only annotations that limit String parameters to these constant sets; they are not kept
     * at runtime.
     */
    @StringDef({Scheduled, Anytime, Guest, Owner, Admin})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Types {
    }

    @StringDef({Accepted, Pending, Rejected})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionStatus {
    }

    /**
     * True for exactly 0:00 to 23:59, or when any of the four fields is null or empty.
     */
    private static boolean isAllDayRange(String startHour, String startMinute, String endHour, String endMinute) {
        return ("0".equals(startHour) && "0".equals(startMinute)
                && "23".equals(endHour) && "59".equals(endMinute)) || TextUtils.isEmpty(startHour) || TextUtils
          .isEmpty(startMinute) || TextUtils.isEmpty(endHour) || TextUtils.isEmpty(endMinute);
    }

    /**
     * Converts 24-hour values to 12-hour text with zero-padded minutes: 17 and 0 give "5:00 PM",
     * 12 and 30 give "12:30 PM", and 0 and 5 give "12:05 AM". Both arguments must parse as
     * integers.
     */
    private static String formatTime(String hour, String minute) {
        String meridiem = "AM";
        int min = Integer.parseInt(minute);
        int h = Integer.parseInt(hour);

        if (h > 12) {
            h = h % 12;
            meridiem = "PM";
        } else if (h == 12) {
            meridiem = "PM";
        } else if (h == 0) {
            h = 12;
        }

        String m = (min < 10) ? "0" + min : min + "";

        return h + ":" + m + " " + meridiem;
    }

    /**
     * Get the number of seconds between now and the specified parse date.
     *
     * @param expiryDate Date in string format.
     * @return The number of seconds now and the (future) date.
     */
    public static long getSecondsRemaining(String expiryDate) {
      Date date = PermissionType.parseDate(expiryDate);
      if (date != null) {
        // The result is negative once the date has passed. Integer division truncates, so 90,500
        // ms gives 90 seconds. An unparseable or null date yields 0.
        long diff = date.getTime() - (new Date()).getTime();

        return diff / 1000; // Convert ms to seconds.
      }
      return 0;
    }

    /**
     * Describe the {@link Key.KeyType} type to match what is seen in the Keys application.  It essentially describes what the
     * PermissionStatus and PermissionType represent in the Key.KeyType enum.  When {@link Key.KeyType#Scheduled} is passed into this
     * method, it will give a readable description of the schedule.
     *
     * @param userType               the desired description of the Key.KeyType type permission.
     * @param keyScheduleExpression  the schedule expression for the start time.
     * @param keyScheduleExpression2 the schedule expression for the end time.
     * @param expiryDate             the time when the permission expires (for the {@link Key.KeyType#Guest} type permission).
     * @param isPending              the status of the permssion.
     * @return the wanted type within the enum in string format, with added context depending on which type it is.
     */
    public static String toUserString(Key.KeyType userType, String keyScheduleExpression, String keyScheduleExpression2, String expiryDate, boolean isPending) {
        // Starts from the enum's own toString, which is the whole result for types with no extra
        // handling.
        String userString = userType.toString();

        if (userType.equals(Key.KeyType.Scheduled)) {
            // The schedule text follows the enum name after a space; null expressions give an
            // empty description.
            userString = Key.KeyType.Scheduled.toString() + " " + PermissionType.describeSchedule(keyScheduleExpression, keyScheduleExpression2);
        } else if (userType.equals(Key.KeyType.Guest) && expiryDate != null) {
            // A past expiry is clamped to 0. Whole hours are shown once at least one remains,
            // otherwise whole minutes: 5400 s gives "1 hour", 3000 s gives "50 minutes" and 30 s
            // gives "0 minutes". " remaining" is then appended.
            long seconds = getSecondsRemaining(expiryDate);
            seconds = seconds < 0 ? 0 : seconds;

            long hours = seconds / 60 / 60;

            if (hours >= 1) {
                userString = Key.KeyType.Guest.toString() + " - " + hours + " hour";
                if (hours != 1) {
                    userString += "s";
                }
            } else {
                long minutes = seconds / 60;
                userString = Key.KeyType.Guest.toString() + " - " + minutes + " minute";
                if (minutes != 1) {
                    userString += "s";
                }
            }

            userString += " remaining";
        }

        // The pending suffix is added after any type-specific text, for every type.
        if (isPending) {
            userString += " (Pending)";
        }

        return userString;
    }

    /**
     * Method returns enum
     *
     * @param permissionType
     * @return
     */
    public static @NonNull
    Key.KeyType toKeyType(@Nullable String permissionType) {
        // Matching ignores case, and the order of the checks has no effect because all constants
        // differ. Null or unmatched input yields Unknown, because equalsIgnoreCase(null) returns
        // false.
        if (Owner.equalsIgnoreCase(permissionType)) {
            return Key.KeyType.Owner;
        } else if (Admin.equalsIgnoreCase(permissionType)) {
            return Key.KeyType.Admin;
        } else if (Anytime.equalsIgnoreCase(permissionType)) {
            return Key.KeyType.Anytime;
        } else if (Guest.equalsIgnoreCase(permissionType)) {
            return Key.KeyType.Guest;
        } else if (Scheduled.equalsIgnoreCase(permissionType)) {
            return Key.KeyType.Scheduled;
        }

        return Key.KeyType.Unknown;
    }
}
