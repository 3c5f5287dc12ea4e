/*
 * Holds permission and key counts plus the last-access details as an immutable object.
 * lastAccessed is the only required reference and is checked for null; lastAccessedUser may be
 * null; the ten counts are stored as given, with no range or consistency checks. equals and
 * hashCode use all twelve fields in the same order, and toString prints them all.
 */
package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

/**
 * Abstract, so a concrete subclass supplies the instances.
 */
abstract class $AutoValue_StatsJson extends StatsJson {

    private final int activePermissions;
    private final int openPermissions;
    private final int disabledPermissions;
    private final int pendingPermissions;
    private final int revokedPermissions;
    private final int rejectedPermissions;
    /**
     * Nothing here ties the four key counts to each other; the constructor stores each one exactly
     * as received, negative values included.
     */
    private final int totalKeyCount;
    private final int availableKeyCount;
    private final int maxKeyCount;
    private final int remainingKeyCount;
    private final String lastAccessed;
    private final String lastAccessedUser;

    /**
     * Only lastAccessed is validated; every int argument is accepted, including zero and negative
     * values.
     */
    $AutoValue_StatsJson(
            int activePermissions,
            int openPermissions,
            int disabledPermissions,
            int pendingPermissions,
            int revokedPermissions,
            int rejectedPermissions,
            int totalKeyCount,
            int availableKeyCount,
            int maxKeyCount,
            int remainingKeyCount,
            String lastAccessed,
            @Nullable String lastAccessedUser) {
        this.activePermissions = activePermissions;
        this.openPermissions = openPermissions;
        this.disabledPermissions = disabledPermissions;
        this.pendingPermissions = pendingPermissions;
        this.revokedPermissions = revokedPermissions;
        this.rejectedPermissions = rejectedPermissions;
        this.totalKeyCount = totalKeyCount;
        this.availableKeyCount = availableKeyCount;
        this.maxKeyCount = maxKeyCount;
        this.remainingKeyCount = remainingKeyCount;
        // A null lastAccessed throws NullPointerException with the message "Null lastAccessed".
        if (lastAccessed == null) {
            throw new NullPointerException("Null lastAccessed");
        }
        this.lastAccessed = lastAccessed;
        this.lastAccessedUser = lastAccessedUser;
    }

    @Override
    public int activePermissions() {
        return activePermissions;
    }

    @Override
    public int availableKeyCount() {
        return availableKeyCount;
    }

    @Override
    public int disabledPermissions() {
        return disabledPermissions;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any StatsJson and reads its values through its accessors, so other
        // implementations with equal values compare equal.
        if (o instanceof StatsJson) {
            StatsJson that = (StatsJson) o;
            // Counts are compared with ==. lastAccessed is compared with equals, which is safe
            // without a guard because it is never null, and lastAccessedUser uses a null-aware
            // check.
            return (this.activePermissions == that.activePermissions())
                    && (this.openPermissions == that.openPermissions())
                    && (this.disabledPermissions == that.disabledPermissions())
                    && (this.pendingPermissions == that.pendingPermissions())
                    && (this.revokedPermissions == that.revokedPermissions())
                    && (this.rejectedPermissions == that.rejectedPermissions())
                    && (this.totalKeyCount == that.totalKeyCount())
                    && (this.availableKeyCount == that.availableKeyCount())
                    && (this.maxKeyCount == that.maxKeyCount())
                    && (this.remainingKeyCount == that.remainingKeyCount())
                    && (this.lastAccessed.equals(that.lastAccessed()))
                    && ((this.lastAccessedUser == null) ? (that.lastAccessedUser() == null) : this.lastAccessedUser.equals(that.lastAccessedUser()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003, then XORs in each field, letting int overflow wrap. For example,
        // with the first two counts both 0: 1 * 1000003 = 1000003, XOR 0 leaves 1000003, and
        // 1000003 * 1000003 = 1000006000009, which wraps to -721379959 before the next XOR.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= activePermissions;
        h$ *= 1000003;
        h$ ^= openPermissions;
        h$ *= 1000003;
        h$ ^= disabledPermissions;
        h$ *= 1000003;
        h$ ^= pendingPermissions;
        h$ *= 1000003;
        h$ ^= revokedPermissions;
        h$ *= 1000003;
        h$ ^= rejectedPermissions;
        h$ *= 1000003;
        h$ ^= totalKeyCount;
        h$ *= 1000003;
        h$ ^= availableKeyCount;
        h$ *= 1000003;
        h$ ^= maxKeyCount;
        h$ *= 1000003;
        h$ ^= remainingKeyCount;
        h$ *= 1000003;
        h$ ^= lastAccessed.hashCode();
        h$ *= 1000003;
        // A null user contributes 0, which is consistent with equals treating two nulls as equal.
        h$ ^= (lastAccessedUser == null) ? 0 : lastAccessedUser.hashCode();
        return h$;
    }

    @Override
    public String lastAccessed() {
        return lastAccessed;
    }

    @Nullable
    @Override
    public String lastAccessedUser() {
        return lastAccessedUser;
    }

    @Override
    public int maxKeyCount() {
        return maxKeyCount;
    }

    @Override
    public int openPermissions() {
        return openPermissions;
    }

    @Override
    public int pendingPermissions() {
        return pendingPermissions;
    }

    @Override
    public int rejectedPermissions() {
        return rejectedPermissions;
    }

    @Override
    public int remainingKeyCount() {
        return remainingKeyCount;
    }

    @Override
    public int revokedPermissions() {
        return revokedPermissions;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order; a null lastAccessedUser appears as "null".
        return "StatsJson{"
                + "activePermissions=" + activePermissions + ", "
                + "openPermissions=" + openPermissions + ", "
                + "disabledPermissions=" + disabledPermissions + ", "
                + "pendingPermissions=" + pendingPermissions + ", "
                + "revokedPermissions=" + revokedPermissions + ", "
                + "rejectedPermissions=" + rejectedPermissions + ", "
                + "totalKeyCount=" + totalKeyCount + ", "
                + "availableKeyCount=" + availableKeyCount + ", "
                + "maxKeyCount=" + maxKeyCount + ", "
                + "remainingKeyCount=" + remainingKeyCount + ", "
                + "lastAccessed=" + lastAccessed + ", "
                + "lastAccessedUser=" + lastAccessedUser
                + "}";
    }

    @Override
    public int totalKeyCount() {
        return totalKeyCount;
    }

}
