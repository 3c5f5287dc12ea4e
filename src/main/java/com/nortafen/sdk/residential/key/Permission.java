package com.nortafen.sdk.residential.key;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * id and certificate are required by build(). The two secrets are optional and may stay null.
 */
@AutoValue
public abstract class Permission {

    /**
     * The Permission ID.
     */
    public abstract String id();

    /**
     * The Permission certificate.
     */
    public abstract String certificate();

    /**
     * The secret between mobile device and hardware encrypted for mobile device.
     */
    @Nullable
    public abstract String secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice();

    /**
     * The secret between mobile device and hardware encrypted for hardware.
     */
    @Nullable
    public abstract String secretBetweenMobileDeviceAndHardwareEncryptedForHardware();

    /**
     * A fresh builder has nothing set. build() throws IllegalStateException until id and
     * certificate are given.
     */
    public static PermissionBuilder builder() {
        return new AutoValue_Permission.Builder();
    }

    @AutoValue.Builder
    public abstract static class PermissionBuilder {

        public abstract PermissionBuilder id(String id);

        public abstract PermissionBuilder certificate(String certificate);

        public abstract PermissionBuilder secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice(String sbmdahefmd);

        public abstract PermissionBuilder secretBetweenMobileDeviceAndHardwareEncryptedForHardware(String sbmdahefh);

        public abstract Permission build();
    }
}
