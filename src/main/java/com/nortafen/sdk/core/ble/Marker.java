/*
 * Empty marker interface in the BLE package, with no members.
 */
package com.nortafen.sdk.core.ble;

public interface Marker {
}
