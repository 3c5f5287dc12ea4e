/*
 * Empty base class extended by the three protocol machines.
 */
package com.nortafen.sdk.device.protocol;

class ProtocolBase {
}
