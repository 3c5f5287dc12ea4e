/*
 * Carries one int failure code; the three constants are negative, and the constructor stores any
 * int without checking it against them.
 */
package com.nortafen.sdk.support.protocol.callback.model;

public class LockUpgradeFailedResult {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_LOW_BATTERY = -2;
    public static final int TYPE_NO_SHARED_SECRET = -3;

    private int type;

    public LockUpgradeFailedResult(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
