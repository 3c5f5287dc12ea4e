/*
 * A final class with no members, whose private constructor prevents creating instances.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

public final class Statuses {
    private Statuses() {
    }
}
