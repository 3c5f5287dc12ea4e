/*
 * Holds an immutable weekly schedule of seven day flags, start and end hour and minute values, and
 * two optional strings, and builds it through the nested Builder. The Builder keeps each field in
 * a boxed Boolean or Integer, so an unset value stays null and can be told apart from false or 0.
 * build() reports every unset day or time field and only then unboxes them into the primitive
 * fields of a new instance. The start and end strings are set through protected setters and are
 * not required. Nothing in this code checks the hours and minutes against each other or against
 * those strings.
 */
package com.nortafen.sdk.residential.key;

import androidx.annotation.Nullable;

final class AutoValue_KeySchedule extends KeySchedule {

    /**
     * Once built, the day flags are plain booleans, so false is a real value rather than a sign of
     * being unset.
     */
    private final boolean monday;
    private final boolean tuesday;
    private final boolean wednesday;
    private final boolean thursday;
    private final boolean friday;
    private final boolean saturday;
    private final boolean sunday;
    /**
     * Stored as given with no range check, so a value such as 25 or -1 passes through unchanged.
     */
    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;
    private final String start;
    private final String end;

    /**
     * Private and reached only from Builder.build(), which has already rejected unset day and time
     * fields.
     */
    private AutoValue_KeySchedule(
            boolean monday,
            boolean tuesday,
            boolean wednesday,
            boolean thursday,
            boolean friday,
            boolean saturday,
            boolean sunday,
            int startHour,
            int startMinute,
            int endHour,
            int endMinute,
            @Nullable String start,
            @Nullable String end) {
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean monday() {
        return monday;
    }

    @Override
    public boolean tuesday() {
        return tuesday;
    }

    @Override
    public boolean wednesday() {
        return wednesday;
    }

    @Override
    public boolean thursday() {
        return thursday;
    }

    @Override
    public boolean friday() {
        return friday;
    }

    @Override
    public boolean saturday() {
        return saturday;
    }

    @Override
    public boolean sunday() {
        return sunday;
    }

    @Override
    public int startHour() {
        return startHour;
    }

    @Override
    public int startMinute() {
        return startMinute;
    }

    @Override
    public int endHour() {
        return endHour;
    }

    @Override
    public int endMinute() {
        return endMinute;
    }

    @Nullable
    @Override
    public String start() {
        return start;
    }

    @Nullable
    @Override
    public String end() {
        return end;
    }

    @Override
    public String toString() {
        return "KeySchedule{"
                + "monday=" + monday + ", "
                + "tuesday=" + tuesday + ", "
                + "wednesday=" + wednesday + ", "
                + "thursday=" + thursday + ", "
                + "friday=" + friday + ", "
                + "saturday=" + saturday + ", "
                + "sunday=" + sunday + ", "
                + "startHour=" + startHour + ", "
                + "startMinute=" + startMinute + ", "
                + "endHour=" + endHour + ", "
                + "endMinute=" + endMinute + ", "
                + "start=" + start + ", "
                + "end=" + end
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any KeySchedule and reads it through accessors, so another subclass holding the
        // same values compares equal.
        if (o instanceof KeySchedule) {
            KeySchedule that = (KeySchedule) o;
            // Primitives compare with ==; only the two nullable strings need the null-aware form.
            return (this.monday == that.monday())
                    && (this.tuesday == that.tuesday())
                    && (this.wednesday == that.wednesday())
                    && (this.thursday == that.thursday())
                    && (this.friday == that.friday())
                    && (this.saturday == that.saturday())
                    && (this.sunday == that.sunday())
                    && (this.startHour == that.startHour())
                    && (this.startMinute == that.startMinute())
                    && (this.endHour == that.endHour())
                    && (this.endMinute == that.endMinute())
                    && ((this.start == null) ? (that.start() == null) : this.start.equals(that.start()))
                    && ((this.end == null) ? (that.end() == null) : this.end.equals(that.end()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses. Each step multiplies by 1000003 before XOR-ing, so a field's position affects its
        // contribution. For example, with monday true the running value after the first two lines
        // is 1000003 XOR 1231.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= monday ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= tuesday ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= wednesday ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= thursday ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= friday ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= saturday ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= sunday ? 1231 : 1237;
        h$ *= 1000003;
        // Int fields are XOR-ed in raw, so a startHour of 9 XORs 9 into the running value.
        h$ ^= startHour;
        h$ *= 1000003;
        h$ ^= startMinute;
        h$ *= 1000003;
        h$ ^= endHour;
        h$ *= 1000003;
        h$ ^= endMinute;
        h$ *= 1000003;
        h$ ^= (start == null) ? 0 : start.hashCode();
        h$ *= 1000003;
        h$ ^= (end == null) ? 0 : end.hashCode();
        return h$;
    }

    static final class Builder extends KeyScheduleBuilder {
        /**
         * Boxed rather than primitive so that null means the setter was never called. A primitive
         * boolean would default to false and hide a missing day.
         */
        private Boolean monday;
        private Boolean tuesday;
        private Boolean wednesday;
        private Boolean thursday;
        private Boolean friday;
        private Boolean saturday;
        private Boolean sunday;
        private Integer startHour;
        private Integer startMinute;
        private Integer endHour;
        private Integer endMinute;
        /**
         * build() never checks these two, so they may stay null.
         */
        private String start;
        private String end;
        /**
         * Each setter autoboxes its argument, so after any call the field is non-null; calling a
         * setter twice keeps the later value.
         */
        @Override
        public KeyScheduleBuilder monday(boolean monday) {
            this.monday = monday;
            return this;
        }
        @Override
        public KeyScheduleBuilder tuesday(boolean tuesday) {
            this.tuesday = tuesday;
            return this;
        }
        @Override
        public KeyScheduleBuilder wednesday(boolean wednesday) {
            this.wednesday = wednesday;
            return this;
        }
        @Override
        public KeyScheduleBuilder thursday(boolean thursday) {
            this.thursday = thursday;
            return this;
        }
        @Override
        public KeyScheduleBuilder friday(boolean friday) {
            this.friday = friday;
            return this;
        }
        @Override
        public KeyScheduleBuilder saturday(boolean saturday) {
            this.saturday = saturday;
            return this;
        }
        @Override
        public KeyScheduleBuilder sunday(boolean sunday) {
            this.sunday = sunday;
            return this;
        }
        @Override
        public KeyScheduleBuilder startHour(int startHour) {
            this.startHour = startHour;
            return this;
        }
        @Override
        public KeyScheduleBuilder startMinute(int startMinute) {
            this.startMinute = startMinute;
            return this;
        }
        @Override
        public KeyScheduleBuilder endHour(int endHour) {
            this.endHour = endHour;
            return this;
        }
        @Override
        public KeyScheduleBuilder endMinute(int endMinute) {
            this.endMinute = endMinute;
            return this;
        }
        /**
         * Protected, unlike the public setters, and stored without a null check. Both start and
         * end stay null unless set.
         */
        @Override
        protected KeyScheduleBuilder start(String start) {
            this.start = start;
            return this;
        }
        @Override
        protected KeyScheduleBuilder end(String end) {
            this.end = end;
            return this;
        }
        @Override
        public KeySchedule build() {
            // Checks the eleven day and time fields in declaration order. With only the days set,
            // the message reads "Missing required properties: startHour startMinute endHour
            // endMinute".
            String missing = "";
            if (monday == null) {
                missing += " monday";
            }
            if (tuesday == null) {
                missing += " tuesday";
            }
            if (wednesday == null) {
                missing += " wednesday";
            }
            if (thursday == null) {
                missing += " thursday";
            }
            if (friday == null) {
                missing += " friday";
            }
            if (saturday == null) {
                missing += " saturday";
            }
            if (sunday == null) {
                missing += " sunday";
            }
            if (startHour == null) {
                missing += " startHour";
            }
            if (startMinute == null) {
                missing += " startMinute";
            }
            if (endHour == null) {
                missing += " endHour";
            }
            if (endMinute == null) {
                missing += " endMinute";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing here cannot throw, because every Boolean and Integer passed was checked
            // above. start and end may still be null.
            return new AutoValue_KeySchedule(
                    this.monday,
                    this.tuesday,
                    this.wednesday,
                    this.thursday,
                    this.friday,
                    this.saturday,
                    this.sunday,
                    this.startHour,
                    this.startMinute,
                    this.endHour,
                    this.endMinute,
                    this.start,
                    this.end);
        }
    }

}
