/*
 * Empty Marker implementation given to KeyStoreHolder by BluetoothComponent.Module.
 */
package com.nortafen.sdk.core;

import com.nortafen.sdk.core.ble.Marker;

final class NoOpCertificatesCallback implements Marker {
}
