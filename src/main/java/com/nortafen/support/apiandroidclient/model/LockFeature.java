/*
 * Gson-mapped feature entry of a lock: a feature code, the reason and required version, and an
 * availability flag kept as text. toContentValues copies all four into a row.
 */
package com.nortafen.support.apiandroidclient.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

public class LockFeature {
    private static final String TRUE = "true";

    @SerializedName("reason")
    private String reason;
    @SerializedName("feature")
    private int feature;
    @SerializedName("available")
    private String available;
    @SerializedName("requiredVersion")
    private String requiredVersion;

    public int getType() {
        return feature;
    }

    /**
     * Only "true" in any letter case counts as available; null, "false" or any other text gives
     * false.
     */
    public boolean isAvailable() {
        return TRUE.equalsIgnoreCase(available);
    }

    public void toContentValues(ContentValues cv) {
        cv.put("reason", reason);
        cv.put("feature", feature);
        // Stores the raw string, not the boolean from isAvailable.
        cv.put("available", available);
        cv.put("requiredVersion", requiredVersion);
    }
}
