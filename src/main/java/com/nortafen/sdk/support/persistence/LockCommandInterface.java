/*
 * Read-only view of one lock command: the issuer's id and names, its status, its bolt-state type,
 * its age in seconds and whether it is stale.
 */
package com.nortafen.sdk.support.persistence;

import com.nortafen.sdk.residential.key.Hardware.BoltState;

public interface LockCommandInterface {

    String getId();

    String getUserId();

    String getFirstName();

    String getLastName();

    /**
     * @return The age in seconds.
     */
    long getAgeInSeconds();

    boolean isStale();

    int getStatus();

    BoltState getType();
}
