/*
 * Checked exception with neither message nor cause; it does not extend IOException.
 */
package com.nortafen.sdk.residential.errors;

public class ConflictException extends Exception {
}
