package com.nortafen.sdk.commercial.values;

import com.nortafen.sdk.commercial.network.admin.values.Organization;

import java.util.UUID;

/**
 * Interface definition to describe a reader.
 * <p>
 * The value object also includes information about the firmware version attached to a reader.
 */
public interface ReaderValue extends Named {

    /**
     * Reader unique ID.
     *
     * @return Unique ID.
     */
    UUID getId();

    @Override
    String getName();

    /**
     * AutoValueReader never returns null here, nor from getName or getVersion.
     */
    Organization getOrganization();

    /**
     * Reader firmware version.
     *
     * @return Firmware version.
     */
    String getVersion();

    /**
     * Reader firmware update availability.
     *
     * @return {@code True} if a firmware update is available.
     */
    boolean isUpgradeAvailable();
}
