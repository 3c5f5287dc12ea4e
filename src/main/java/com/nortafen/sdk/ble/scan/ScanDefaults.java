/*
 * Declares a package-private class that has no fields or methods.
 */
package com.nortafen.sdk.ble.scan;

class ScanDefaults {
}
