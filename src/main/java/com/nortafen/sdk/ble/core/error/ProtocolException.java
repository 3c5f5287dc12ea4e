/*
 * Checked exception type that adds no fields, message or constructors of its own.
 */
package com.nortafen.sdk.ble.core.error;

public class ProtocolException extends Exception {
}
