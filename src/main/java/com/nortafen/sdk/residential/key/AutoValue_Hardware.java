/*
 * Holds an immutable hardware record made of a UUID, a BoltState and four optional values, and
 * builds it through the nested Builder, whose build() is the only caller of the private
 * constructor. Setters fill the Builder's mutable fields. build() then checks that id and state
 * were set and copies all six values into a new instance. Because of that path, id and state are
 * never null in a built instance, so equals and hashCode call methods on them directly. The other
 * four fields may be null and are handled null-aware.
 */
package com.nortafen.sdk.residential.key;

import androidx.annotation.Nullable;

import java.util.UUID;

final class AutoValue_Hardware extends Hardware {

    /**
     * Required; the setter null checks and build() keep this and state non-null in every built
     * instance.
     */
    private final UUID id;
    private final BoltState state;
    private final String stateTime;
    private final Integer sequenceNumber;
    private final String firmwareVersion;
    private final Boolean firmwareUpdateAvailable;

    /**
     * Stores arguments as given without checks, since Builder.build(), its only caller, validates
     * them first.
     */
    private AutoValue_Hardware(
            UUID id,
            BoltState state,
            @Nullable String stateTime,
            @Nullable Integer sequenceNumber,
            @Nullable String firmwareVersion,
            @Nullable Boolean firmwareUpdateAvailable) {
        this.id = id;
        this.state = state;
        this.stateTime = stateTime;
        this.sequenceNumber = sequenceNumber;
        this.firmwareVersion = firmwareVersion;
        this.firmwareUpdateAvailable = firmwareUpdateAvailable;
    }

    @Override
    public java.util.UUID id() {
        return id;
    }

    @Override
    public BoltState state() {
        return state;
    }

    @Nullable
    @Override
    public String stateTime() {
        return stateTime;
    }

    @Nullable
    @Override
    public Integer sequenceNumber() {
        return sequenceNumber;
    }

    @Nullable
    @Override
    public String firmwareVersion() {
        return firmwareVersion;
    }

    @Nullable
    @Override
    public Boolean firmwareUpdateAvailable() {
        return firmwareUpdateAvailable;
    }

    @Override
    public String toString() {
        return "Hardware{"
                + "id=" + id + ", "
                + "state=" + state + ", "
                + "stateTime=" + stateTime + ", "
                + "sequenceNumber=" + sequenceNumber + ", "
                + "firmwareVersion=" + firmwareVersion + ", "
                + "firmwareUpdateAvailable=" + firmwareUpdateAvailable
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any Hardware, not just this class, and reads the other side through its
        // accessors, so an instance of another Hardware subclass holding equal values compares
        // equal.
        if (o instanceof Hardware) {
            Hardware that = (Hardware) o;
            // id and state are dereferenced directly because they cannot be null here; the other
            // four use a comparison in which two nulls count as equal.
            return (this.id.equals(that.id()))
                    && (this.state.equals(that.state()))
                    && ((this.stateTime == null) ? (that.stateTime() == null) : this.stateTime.equals(that.stateTime()))
                    && ((this.sequenceNumber == null) ? (that.sequenceNumber() == null) : this.sequenceNumber.equals(that.sequenceNumber()))
                    && ((this.firmwareVersion == null) ? (that.firmwareVersion() == null) : this.firmwareVersion.equals(that.firmwareVersion()))
                    && ((this.firmwareUpdateAvailable == null) ? (that.firmwareUpdateAvailable() == null) : this.firmwareUpdateAvailable.equals(that.firmwareUpdateAvailable()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds in each field in declaration order by multiplying the running value by 1000003 and
        // XOR-ing the field's hash, with a null field contributing 0; int overflow wraps silently.
        // After the first two steps h$ is 1000003 XOR id.hashCode().
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= id.hashCode();
        h$ *= 1000003;
        h$ ^= state.hashCode();
        h$ *= 1000003;
        h$ ^= (stateTime == null) ? 0 : stateTime.hashCode();
        h$ *= 1000003;
        h$ ^= (sequenceNumber == null) ? 0 : sequenceNumber.hashCode();
        h$ *= 1000003;
        h$ ^= (firmwareVersion == null) ? 0 : firmwareVersion.hashCode();
        h$ *= 1000003;
        h$ ^= (firmwareUpdateAvailable == null) ? 0 : firmwareUpdateAvailable.hashCode();
        return h$;
    }

    static final class Builder extends HardwareBuilder {
        /**
         * Fields stay null until their setter runs, which is how build() detects unset required
         * properties.
         */
        private java.util.UUID id;
        private BoltState state;
        private String stateTime;
        private Integer sequenceNumber;
        private String firmwareVersion;
        private Boolean firmwareUpdateAvailable;
        @Override
        public HardwareBuilder id(java.util.UUID id) {
            // Rejects null at the call rather than leaving it for build(), so a null id fails here
            // with "Null id" instead of the missing-properties message.
            if (id == null) {
                throw new NullPointerException("Null id");
            }
            this.id = id;
            return this;
        }
        @Override
        public HardwareBuilder state(BoltState state) {
            if (state == null) {
                throw new NullPointerException("Null state");
            }
            this.state = state;
            return this;
        }
        /**
         * Optional setters accept null with no check, and a repeated call overwrites the earlier
         * value.
         */
        @Override
        public HardwareBuilder stateTime(@Nullable String stateTime) {
            this.stateTime = stateTime;
            return this;
        }
        @Override
        public HardwareBuilder sequenceNumber(@Nullable Integer sequenceNumber) {
            this.sequenceNumber = sequenceNumber;
            return this;
        }
        @Override
        public HardwareBuilder firmwareVersion(@Nullable String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
            return this;
        }
        @Override
        public HardwareBuilder firmwareUpdateAvailable(@Nullable Boolean firmwareUpdateAvailable) {
            this.firmwareUpdateAvailable = firmwareUpdateAvailable;
            return this;
        }
        @Override
        public Hardware build() {
            // Collects every missing required name before throwing, so with neither id nor state
            // set the message reads "Missing required properties: id state". The leading space in
            // each fragment supplies the separator.
            String missing = "";
            if (id == null) {
                missing += " id";
            }
            if (state == null) {
                missing += " state";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_Hardware(
                    this.id,
                    this.state,
                    this.stateTime,
                    this.sequenceNumber,
                    this.firmwareVersion,
                    this.firmwareUpdateAvailable);
        }
    }

}
