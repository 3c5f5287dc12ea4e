/*
 * Stores a PermissionJson's properties and supplies its accessors, toString, equals and hashCode.
 * The package-private constructor checks id alone and stores the rest as given. equals, hashCode
 * and toString all walk the properties in accessor order, which differs from the constructor's
 * parameter order. Arguments must therefore be passed by position with care: certificate, message
 * and name come right after id, and grantor and grantee after them.
 */
package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

/**
 * Value holder for one permission. Only id is required; every other property may be null.
 */
abstract class $AutoValue_PermissionJson extends PermissionJson {

    private final String id;
    private final String certificate;
    private final String message;
    private final String name;
    /**
     * grantor and grantee are the only properties that are not Strings; their equality, hash and
     * printed form come from UserJson.
     */
    private final UserJson grantor;
    private final UserJson grantee;
    private final String type;
    private final String status;
    private final String start;
    private final String end;
    /**
     * The two secret fields come in the order mobile device then hardware here and in the
     * constructor, but hardware then mobile device in the accessors, toString, equals and
     * hashCode.
     */
    private final String secretBetweenDeviceAndHardwareEncryptedForMobileDevice;
    private final String secretBetweenDeviceAndHardwareEncryptedForHardware;
    private final String expiry;
    private final String validFrom;
    private final String validTo;
    /**
     * created is last in the constructor but fifth in the accessor, equals and hash order.
     */
    private final String created;

    /**
     * Fourteen of the sixteen parameters are Strings, so swapping two of them compiles without
     * complaint and stores each value under the other's name.
     */
    $AutoValue_PermissionJson(
            String id,
            @Nullable String certificate,
            @Nullable String message,
            @Nullable String name,
            @Nullable UserJson grantor,
            @Nullable UserJson grantee,
            @Nullable String type,
            @Nullable String status,
            @Nullable String start,
            @Nullable String end,
            @Nullable String secretBetweenDeviceAndHardwareEncryptedForMobileDevice,
            @Nullable String secretBetweenDeviceAndHardwareEncryptedForHardware,
            @Nullable String expiry,
            @Nullable String validFrom,
            @Nullable String validTo,
            @Nullable String created) {
        // id is the one property that equals and hashCode use without a null guard, so this check
        // is what keeps them from throwing.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        // From here on nothing is checked: null and empty strings are both stored, and equals
        // keeps them distinct.
        this.certificate = certificate;
        this.message = message;
        this.name = name;
        this.grantor = grantor;
        this.grantee = grantee;
        this.type = type;
        this.status = status;
        this.start = start;
        this.end = end;
        // Each argument is stored under the field of the same name, so the mobile-device secret is
        // the eleventh argument and the hardware one the twelfth.
        this.secretBetweenDeviceAndHardwareEncryptedForMobileDevice = secretBetweenDeviceAndHardwareEncryptedForMobileDevice;
        this.secretBetweenDeviceAndHardwareEncryptedForHardware = secretBetweenDeviceAndHardwareEncryptedForHardware;
        // expiry, validFrom and validTo are three separate optional strings; none is derived from
        // another or from start and end.
        this.expiry = expiry;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.created = created;
    }

    @Override
    public String id() {
        return id;
    }

    /**
     * Like every accessor except id(), this returns null when the constructor was given null.
     */
    @Nullable
    @Override
    public String name() {
        return name;
    }

    @Nullable
    @Override
    public String type() {
        return type;
    }

    @Nullable
    @Override
    public String status() {
        return status;
    }

    @Nullable
    @Override
    public String created() {
        return created;
    }

    @Nullable
    @Override
    public String message() {
        return message;
    }

    @Nullable
    @Override
    public String validFrom() {
        return validFrom;
    }

    @Nullable
    @Override
    public String validTo() {
        return validTo;
    }

    @Nullable
    @Override
    public String expiry() {
        return expiry;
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

    @Nullable
    @Override
    public String secretBetweenDeviceAndHardwareEncryptedForHardware() {
        return secretBetweenDeviceAndHardwareEncryptedForHardware;
    }

    @Nullable
    @Override
    public String secretBetweenDeviceAndHardwareEncryptedForMobileDevice() {
        return secretBetweenDeviceAndHardwareEncryptedForMobileDevice;
    }

    @Nullable
    @Override
    public String certificate() {
        return certificate;
    }

    @Nullable
    @Override
    public UserJson grantor() {
        return grantor;
    }

    @Nullable
    @Override
    public UserJson grantee() {
        return grantee;
    }

    @Override
    public String toString() {
        // Prints every property in accessor order, writing null for unset ones; grantor and
        // grantee appear through UserJson.toString.
        return "PermissionJson{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "type=" + type + ", "
                + "status=" + status + ", "
                + "created=" + created + ", "
                + "message=" + message + ", "
                + "validFrom=" + validFrom + ", "
                + "validTo=" + validTo + ", "
                + "expiry=" + expiry + ", "
                + "start=" + start + ", "
                + "end=" + end + ", "
                + "secretBetweenDeviceAndHardwareEncryptedForHardware=" + secretBetweenDeviceAndHardwareEncryptedForHardware + ", "
                + "secretBetweenDeviceAndHardwareEncryptedForMobileDevice=" + secretBetweenDeviceAndHardwareEncryptedForMobileDevice + ", "
                + "certificate=" + certificate + ", "
                + "grantor=" + grantor + ", "
                + "grantee=" + grantee
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any PermissionJson and reads the other side through its accessors, not its
        // fields.
        if (o instanceof PermissionJson) {
            PermissionJson that = (PermissionJson) o;
            // Equal only when every one of the sixteen properties matches; id is compared directly
            // and the rest null-safely, where null matches only null.
            return (this.id.equals(that.id()))
                    && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
                    && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
                    && ((this.status == null) ? (that.status() == null) : this.status.equals(that.status()))
                    && ((this.created == null) ? (that.created() == null) : this.created.equals(that.created()))
                    && ((this.message == null) ? (that.message() == null) : this.message.equals(that.message()))
                    && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
                    && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()))
                    && ((this.expiry == null) ? (that.expiry() == null) : this.expiry.equals(that.expiry()))
                    && ((this.start == null) ? (that.start() == null) : this.start.equals(that.start()))
                    && ((this.end == null) ? (that.end() == null) : this.end.equals(that.end()))
                    && ((this.secretBetweenDeviceAndHardwareEncryptedForHardware == null) ? (that.secretBetweenDeviceAndHardwareEncryptedForHardware() == null) : this.secretBetweenDeviceAndHardwareEncryptedForHardware.equals(that.secretBetweenDeviceAndHardwareEncryptedForHardware()))
                    && ((this.secretBetweenDeviceAndHardwareEncryptedForMobileDevice == null) ? (that.secretBetweenDeviceAndHardwareEncryptedForMobileDevice() == null) : this.secretBetweenDeviceAndHardwareEncryptedForMobileDevice.equals(that.secretBetweenDeviceAndHardwareEncryptedForMobileDevice()))
                    && ((this.certificate == null) ? (that.certificate() == null) : this.certificate.equals(that.certificate()))
                    && ((this.grantor == null) ? (that.grantor() == null) : this.grantor.equals(that.grantor()))
                    && ((this.grantee == null) ? (that.grantee() == null) : this.grantee.equals(that.grantee()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each property in as h = (h * 1000003) ^ hash, in equals order, with int overflow
        // wrapping. A null adds 0, so a permission with only id set hashes to (1000003 ^
        // id.hashCode()) multiplied by 1000003 fifteen more times.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= id.hashCode();
        h$ *= 1000003;
        h$ ^= (name == null) ? 0 : name.hashCode();
        h$ *= 1000003;
        h$ ^= (type == null) ? 0 : type.hashCode();
        h$ *= 1000003;
        h$ ^= (status == null) ? 0 : status.hashCode();
        h$ *= 1000003;
        h$ ^= (created == null) ? 0 : created.hashCode();
        h$ *= 1000003;
        h$ ^= (message == null) ? 0 : message.hashCode();
        h$ *= 1000003;
        h$ ^= (validFrom == null) ? 0 : validFrom.hashCode();
        h$ *= 1000003;
        h$ ^= (validTo == null) ? 0 : validTo.hashCode();
        h$ *= 1000003;
        h$ ^= (expiry == null) ? 0 : expiry.hashCode();
        h$ *= 1000003;
        h$ ^= (start == null) ? 0 : start.hashCode();
        h$ *= 1000003;
        h$ ^= (end == null) ? 0 : end.hashCode();
        h$ *= 1000003;
        h$ ^= (secretBetweenDeviceAndHardwareEncryptedForHardware == null) ? 0 : secretBetweenDeviceAndHardwareEncryptedForHardware.hashCode();
        h$ *= 1000003;
        h$ ^= (secretBetweenDeviceAndHardwareEncryptedForMobileDevice == null) ? 0 : secretBetweenDeviceAndHardwareEncryptedForMobileDevice.hashCode();
        h$ *= 1000003;
        h$ ^= (certificate == null) ? 0 : certificate.hashCode();
        h$ *= 1000003;
        h$ ^= (grantor == null) ? 0 : grantor.hashCode();
        h$ *= 1000003;
        h$ ^= (grantee == null) ? 0 : grantee.hashCode();
        return h$;
    }

}
