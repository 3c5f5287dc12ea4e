/*
 * Checked exception with neither message nor cause, thrown only by its type.
 */
package com.nortafen.sdk.residential.errors;

public class UnavailableException extends Exception {
}
