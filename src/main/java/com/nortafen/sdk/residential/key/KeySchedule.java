package com.nortafen.sdk.residential.key;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.regex.Pattern;

/**
 * A schedule specifying days of the week and times of day that a Key to a locking mechanism grants access.
 */
@AutoValue
public abstract class KeySchedule {

    /**
     * 0-based index into a space-delimited string tokenized cron time
     */
    private static final int MINUTE_INDEX = 0;

    /**
     * 0-based index into a space-delimited string tokenized cron time
     */
    private static final int HOUR_INDEX = 1;

    /**
     * 0-based index into a space-delimited string tokenized cron time
     */
    private static final int DAYS_INDEX = 4;

    /**
     * A time string with any other token count is skipped, leaving its fields unset.
     */
    private static final int SCHEDULE_TOKEN_COUNT = 6;

    /**
     * Hour of day in 24-hr format granted access to the given Key starts. 0 ==> 12am.
     */
    public abstract int startHour();

    /**
     * Minute of hour that access starts.
     */
    public abstract int startMinute();

    /**
     * Hour of day in 24-hr format that access to the given Key ends. 23 ==> 11pm
     */
    public abstract int endHour();

    /**
     * Minute of hour that access ends.
     */
    public abstract int endMinute();

    /**
     * True if schedule is active on Sundays
     */
    public abstract boolean sunday();

    /**
     * True if schedule is active on Mondays
     */
    public abstract boolean monday();

    /**
     * True if schedule is active on Tuesdays
     */
    public abstract boolean tuesday();

    /**
     * True if schedule is active on Wednesdays
     */
    public abstract boolean wednesday();

    /**
     * True if schedule is active on Thursdays
     */
    public abstract boolean thursday();

    /**
     * True if schedule is active on Fridays
     */
    public abstract boolean friday();

    /**
     * True if schedule is active on Saturdays
     */
    public abstract boolean saturday();

    @Nullable
    public abstract String start();

    @Nullable
    public abstract String end();

    /**
     * Days are preset because unset primitive properties make build() throw. Hours and minutes get
     * no default and must still be set.
     */
    public static KeySchedule.KeyScheduleBuilder builder() {
        // All days default to false, so only days set explicitly are active.
        return new AutoValue_KeySchedule.Builder()
                .sunday(false)
                .monday(false)
                .tuesday(false)
                .wednesday(false)
                .thursday(false)
                .friday(false)
                .saturday(false);
    }

    /**
     * Parses cron-style start and end times into a schedule. Each time has six space-separated tokens:
     * minute, hour, two unused tokens, the days of the week separated by "|" (1 = Sunday ... 7 = Saturday),
     * and a date. A "*" is read as 0.
     *
     * @param startString Cron time at which access starts.
     * @param endString Cron time at which access ends.
     * @return The parsed schedule.
     */
    public static KeySchedule fromStartEndString(String startString, String endString) {
        // Parse the start and end strings for the visible properties
        KeyScheduleBuilder builder = KeySchedule.builder();

        // Both strings must be non-null, since replace throws on null. This runs before splitting,
        // so "*" in any token reads as 0, and the stored start and end strings hold the replaced
        // text.
        startString = startString.replace('*', '0');
        endString = endString.replace('*', '0');

        // Start Time
        final String[] keyScheduleStartTokens = startString.split(" ");

        // Tokens must be separated by single spaces; a doubled space adds an empty token and the
        // time is skipped. If the start is skipped, startHour and startMinute stay unset and
        // build() throws.
        if (keyScheduleStartTokens.length == SCHEDULE_TOKEN_COUNT) {
            // For "0 9 * * 2|4 *" this gives minute 0 and hour 9.
            builder.startMinute(Integer.parseInt(keyScheduleStartTokens[MINUTE_INDEX]));
            builder.startHour(Integer.parseInt(keyScheduleStartTokens[HOUR_INDEX]));

            // start and end are stored only when the start string has six tokens. The end string
            // is not checked here.
            builder.start(startString);
            builder.end(endString);

            // quote is needed because a bare "|" is regex alternation and would split between
            // characters. For example, "2|4" sets monday and wednesday.
            String[] dayTokens = keyScheduleStartTokens[DAYS_INDEX].split(Pattern.quote("|"));
            for (String dayToken : dayTokens) {
                // A non-numeric token throws NumberFormatException. Numbers outside 1 to 7 are
                // ignored.
                switch (Integer.parseInt(dayToken)) {
                    case 1:
                        builder.sunday(true);
                        break;
                    case 2:
                        builder.monday(true);
                        break;
                    case 3:
                        builder.tuesday(true);
                        break;
                    case 4:
                        builder.wednesday(true);
                        break;
                    case 5:
                        builder.thursday(true);
                        break;
                    case 6:
                        builder.friday(true);
                        break;
                    case 7:
                        builder.saturday(true);
                        break;
                }
            }
        }

        // End Time
        final String[] keyScheduleEndTokens = endString.split(" ");

        if (keyScheduleEndTokens.length == SCHEDULE_TOKEN_COUNT) {
            // Values are not range checked. An hour of 25 passes.
            builder.endMinute(Integer.parseInt(keyScheduleEndTokens[MINUTE_INDEX]));
            builder.endHour(Integer.parseInt(keyScheduleEndTokens[HOUR_INDEX]));
        }

        return builder.build();
    }

    @AutoValue.Builder
    public abstract static class KeyScheduleBuilder {

        public abstract KeyScheduleBuilder startHour(@IntRange(from = 0, to = 23) int startHour);

        public abstract KeyScheduleBuilder startMinute(@IntRange(from = 0, to = 59) int startMinute);

        public abstract KeyScheduleBuilder endHour(@IntRange(from = 0, to = 23) int endHour);

        public abstract KeyScheduleBuilder endMinute(@IntRange(from = 0, to = 59) int endMinute);

        public abstract KeyScheduleBuilder sunday(boolean sunday);

        public abstract KeyScheduleBuilder monday(boolean monday);

        public abstract KeyScheduleBuilder tuesday(boolean tuesday);

        public abstract KeyScheduleBuilder wednesday(boolean wednesday);

        public abstract KeyScheduleBuilder thursday(boolean thursday);

        public abstract KeyScheduleBuilder friday(boolean friday);

        public abstract KeyScheduleBuilder saturday(boolean saturday);

        protected abstract KeyScheduleBuilder start(String start);

        protected abstract KeyScheduleBuilder end(String end);

        public abstract KeySchedule build();
    }
}
