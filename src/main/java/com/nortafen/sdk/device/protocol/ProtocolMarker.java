/*
 * Empty package-private interface extended by DeviceConnection, ChallengeCallbacks and
 * ChallengeResponse.
 */
package com.nortafen.sdk.device.protocol;

interface ProtocolMarker {
}
