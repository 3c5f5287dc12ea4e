package com.nortafen.support.apiandroidclient.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a lock's "stats" object: permission counts by status and key counts. Counts
 * missing from the JSON stay 0 and are written as 0.
 */
public class Stats {
    @SerializedName("activePermissions")
    private int activePermissions;
    @SerializedName("pendingPermissions")
    private int pendingPermissions;
    @SerializedName("rejectedPermissions")
    private int rejectedPermissions;
    @SerializedName("revokedPermissions")
    private int revokedPermissions;
    @SerializedName("availableKeyCount")
    private int availableKeyCount;
    @SerializedName("totalKeyCount")
    private int totalKeyCount;
    @SerializedName("maxKeyCount")
    private int maxKeyCount;
    @SerializedName("remainingKeyCount")
    private int remainingKeyCount;

    /**
     * Writes the Locks table's count columns, which carry the same names as the JSON keys.
     */
    public void toContentValues(ContentValues cv) {
        cv.put("activePermissions", activePermissions);
        cv.put("pendingPermissions", pendingPermissions);
        cv.put("rejectedPermissions", rejectedPermissions);
        cv.put("revokedPermissions", revokedPermissions);
        cv.put("availableKeyCount", availableKeyCount);
        cv.put("totalKeyCount", totalKeyCount);
        cv.put("maxKeyCount", maxKeyCount);
        cv.put("remainingKeyCount", remainingKeyCount);
    }
}
