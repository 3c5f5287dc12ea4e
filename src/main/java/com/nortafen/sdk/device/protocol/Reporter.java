/*
 * Declares a reporter whose only operation is registering a ChallengeCallbacks listener.
 */
package com.nortafen.sdk.device.protocol;

public interface Reporter extends ProtocolMarker {

    void setListener(final ChallengeCallbacks listener);
}
