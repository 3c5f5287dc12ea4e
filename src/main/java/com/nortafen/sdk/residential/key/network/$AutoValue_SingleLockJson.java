/*
 * Holds one lock's values as an immutable object. The constructor rejects null for every required
 * reference field, keeps the nullable ones as given, and the accessors return the stored values.
 * equals compares against any SingleLockJson through its accessors, using null-aware checks for
 * nullable fields and a bit-level check for timeOffset. hashCode folds the same fields in the same
 * order, so equal objects hash alike. toString prints every field, including the nested stats,
 * features and permissions.
 */
package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Abstract, so instances are created only through a concrete subclass that calls this constructor.
 */
abstract class $AutoValue_SingleLockJson extends SingleLockJson {

    private final String id;
    private final String name;
    private final String brand;
    private final String description;
    private final String status;
    private final String boltState;
    private final String boltStateTime;
    private final String upgradeStatus;
    private final String firmwareVersion;
    private final String upgradeVersion;
    private final Integer batteryLevel;
    private final Integer batteryChargeStatus;
    private final Integer mainPowerStatus;
    private final String deviceCertToken;
    /**
     * Primitive, so it can never be null; equals and hashCode compare its raw bits rather than
     * using ==.
     */
    private final double timeOffset;
    private final int hardwareType;
    private final StatsJson stats;
    /**
     * The list reference is stored as passed. If the caller changes that list later, equals,
     * hashCode and toString see the change.
     */
    private final List<FeatureJson> features;
    private final List<PermissionJson> permissions;

    /**
     * Checks the required arguments in parameter order and throws NullPointerException naming the
     * first null one; with a valid id and a null name the message is "Null name". The nullable
     * parameters are boltState, boltStateTime, upgradeVersion, the three power values and
     * deviceCertToken, and they are stored without a check.
     */
    $AutoValue_SingleLockJson(
            String id,
            String name,
            String brand,
            String description,
            String status,
            @Nullable String boltState,
            @Nullable String boltStateTime,
            String upgradeStatus,
            String firmwareVersion,
            @Nullable String upgradeVersion,
            @Nullable Integer batteryLevel,
            @Nullable Integer batteryChargeStatus,
            @Nullable Integer mainPowerStatus,
            @Nullable String deviceCertToken,
            double timeOffset,
            int hardwareType,
            StatsJson stats,
            List<FeatureJson> features,
            List<PermissionJson> permissions) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (brand == null) {
            throw new NullPointerException("Null brand");
        }
        this.brand = brand;
        if (description == null) {
            throw new NullPointerException("Null description");
        }
        this.description = description;
        if (status == null) {
            throw new NullPointerException("Null status");
        }
        this.status = status;
        this.boltState = boltState;
        this.boltStateTime = boltStateTime;
        if (upgradeStatus == null) {
            throw new NullPointerException("Null upgradeStatus");
        }
        this.upgradeStatus = upgradeStatus;
        if (firmwareVersion == null) {
            throw new NullPointerException("Null firmwareVersion");
        }
        this.firmwareVersion = firmwareVersion;
        this.upgradeVersion = upgradeVersion;
        this.batteryLevel = batteryLevel;
        this.batteryChargeStatus = batteryChargeStatus;
        this.mainPowerStatus = mainPowerStatus;
        this.deviceCertToken = deviceCertToken;
        // timeOffset and hardwareType are primitives, so they need no null check.
        this.timeOffset = timeOffset;
        this.hardwareType = hardwareType;
        if (stats == null) {
            throw new NullPointerException("Null stats");
        }
        this.stats = stats;
        if (features == null) {
            throw new NullPointerException("Null features");
        }
        this.features = features;
        if (permissions == null) {
            throw new NullPointerException("Null permissions");
        }
        this.permissions = permissions;
    }

    @Override
    @Nullable
    public Integer batteryChargeStatus() {
        return batteryChargeStatus;
    }

    @Override
    @Nullable
    public Integer batteryLevel() {
        return batteryLevel;
    }

    @Nullable
    @Override
    public String boltState() {
        return boltState;
    }

    @Nullable
    @Override
    public String boltStateTime() {
        return boltStateTime;
    }

    @Override
    public String brand() {
        return brand;
    }

    @Override
    public String description() {
        return description;
    }

    @Nullable
    @Override
    public String deviceCertToken() {
        return deviceCertToken;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Tests against the abstract type rather than this class and reads the other side through
        // its accessors, so another SingleLockJson implementation holding the same values compares
        // equal.
        if (o instanceof SingleLockJson) {
            SingleLockJson that = (SingleLockJson) o;
            // Required fields are compared directly because the constructor guarantees they are
            // non-null. Nullable fields match only when both are null or both are equal, and the
            // && chain stops at the first difference.
            return (this.id.equals(that.id()))
                    && (this.name.equals(that.name()))
                    && (this.brand.equals(that.brand()))
                    && (this.description.equals(that.description()))
                    && (this.status.equals(that.status()))
                    && ((this.boltState == null) ? (that.boltState() == null) : this.boltState.equals(that.boltState()))
                    && ((this.boltStateTime == null) ? (that.boltStateTime() == null) : this.boltStateTime.equals(that.boltStateTime()))
                    && (this.upgradeStatus.equals(that.upgradeStatus()))
                    && (this.firmwareVersion.equals(that.firmwareVersion()))
                    && ((this.upgradeVersion == null) ? (that.upgradeVersion() == null) : this.upgradeVersion.equals(that.upgradeVersion()))
                    && ((this.batteryLevel == null) ? (that.batteryLevel() == null) : this.batteryLevel.equals(that.batteryLevel()))
                    && ((this.batteryChargeStatus == null) ? (that.batteryChargeStatus() == null) : this.batteryChargeStatus.equals(that.batteryChargeStatus()))
                    && ((this.mainPowerStatus == null) ? (that.mainPowerStatus() == null) : this.mainPowerStatus.equals(that.mainPowerStatus()))
                    && ((this.deviceCertToken == null) ? (that.deviceCertToken() == null) : this.deviceCertToken.equals(that.deviceCertToken()))
                    && (Double.doubleToLongBits(this.timeOffset) == Double.doubleToLongBits(that.timeOffset()))
                    && (this.hardwareType == that.hardwareType())
                    && (this.stats.equals(that.stats()))
                    && (this.features.equals(that.features()))
                    && (this.permissions.equals(that.permissions()));
        }
        // Reached for null and for any object that is not a SingleLockJson.
        return false;
    }

    @Override
    public List<FeatureJson> features() {
        return features;
    }

    @Override
    public String firmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public int hardwareType() {
        return hardwareType;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field, multiplies by 1000003 and then XORs in that field's
        // hash; int overflow wraps, as Java defines it. With only id, the result would be (1 *
        // 1000003) ^ id.hashCode(). The field order matches equals, so equal objects give equal
        // hashes.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= id.hashCode();
        h$ *= 1000003;
        h$ ^= name.hashCode();
        h$ *= 1000003;
        h$ ^= brand.hashCode();
        h$ *= 1000003;
        h$ ^= description.hashCode();
        h$ *= 1000003;
        h$ ^= status.hashCode();
        h$ *= 1000003;
        // A null nullable field contributes 0, which matches equals treating two nulls as equal.
        h$ ^= (boltState == null) ? 0 : boltState.hashCode();
        h$ *= 1000003;
        h$ ^= (boltStateTime == null) ? 0 : boltStateTime.hashCode();
        h$ *= 1000003;
        h$ ^= upgradeStatus.hashCode();
        h$ *= 1000003;
        h$ ^= firmwareVersion.hashCode();
        h$ *= 1000003;
        h$ ^= (upgradeVersion == null) ? 0 : upgradeVersion.hashCode();
        h$ *= 1000003;
        h$ ^= (batteryLevel == null) ? 0 : batteryLevel.hashCode();
        h$ *= 1000003;
        h$ ^= (batteryChargeStatus == null) ? 0 : batteryChargeStatus.hashCode();
        h$ *= 1000003;
        h$ ^= (mainPowerStatus == null) ? 0 : mainPowerStatus.hashCode();
        h$ *= 1000003;
        h$ ^= (deviceCertToken == null) ? 0 : deviceCertToken.hashCode();
        h$ *= 1000003;
        // XORs the high and low 32 bits of the double's bit pattern into one int. Because equals
        // uses the same bits, 0.0 and -0.0 count as different and two NaN values count as equal.
        h$ ^= (int) (Double.doubleToLongBits(timeOffset) >>> 32 ^ Double.doubleToLongBits(timeOffset));
        h$ *= 1000003;
        // The int value is folded in directly.
        h$ ^= hardwareType;
        h$ *= 1000003;
        h$ ^= stats.hashCode();
        h$ *= 1000003;
        h$ ^= features.hashCode();
        h$ *= 1000003;
        h$ ^= permissions.hashCode();
        return h$;
    }

    @Override
    public String id() {
        return id;
    }

    @Nullable
    @Override
    public Integer mainPowerStatus() {
        return mainPowerStatus;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public List<PermissionJson> permissions() {
        return permissions;
    }

    @Override
    public StatsJson stats() {
        return stats;
    }

    @Override
    public String status() {
        return status;
    }

    @Override
    public double timeOffset() {
        return timeOffset;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as "null". The nested stats and list values use
        // their own toString output.
        return "SingleLockJson{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "brand=" + brand + ", "
                + "description=" + description + ", "
                + "status=" + status + ", "
                + "boltState=" + boltState + ", "
                + "boltStateTime=" + boltStateTime + ", "
                + "upgradeStatus=" + upgradeStatus + ", "
                + "firmwareVersion=" + firmwareVersion + ", "
                + "upgradeVersion=" + upgradeVersion + ", "
                + "batteryLevel=" + batteryLevel + ", "
                + "batteryChargeStatus=" + batteryChargeStatus + ", "
                + "mainPowerStatus=" + mainPowerStatus + ", "
                + "deviceCertToken=" + deviceCertToken + ", "
                + "timeOffset=" + timeOffset + ", "
                + "hardwareType=" + hardwareType + ", "
                + "stats=" + stats + ", "
                + "features=" + features + ", "
                + "permissions=" + permissions
                + "}";
    }

    @Override
    public String upgradeStatus() {
        return upgradeStatus;
    }

    @Nullable
    @Override
    public String upgradeVersion() {
        return upgradeVersion;
    }

}
