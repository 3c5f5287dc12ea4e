/*
 * Writes the permission's grantor into ContentValues under grantor_ keys, so it can share a row
 * with Grantee; name columns are written only when profile is non-null.
 */
package com.nortafen.support.apiandroidclient.model;

import android.content.ContentValues;

public class Grantor {
    public String id;
    public String username;
    public Profile profile;

    public void toContentValues(ContentValues cv) {
        cv.put("grantor_id", id);
        cv.put("grantor_username", username);
        if (profile != null) {
            cv.put("grantor_firstname", profile.firstName);
            cv.put("grantor_lastname", profile.lastName);
        }
    }
}
