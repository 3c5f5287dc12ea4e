/*
 * Writes the permission's grantee into ContentValues under grantee_ keys, so it can share a row
 * with Grantor; name columns are written only when profile is non-null.
 */
package com.nortafen.support.apiandroidclient.model;

import android.content.ContentValues;

public class Grantee {
    public String id;
    public String username;
    public Profile profile;

    public void toContentValues(ContentValues cv) {
        cv.put("grantee_id", id);
        cv.put("grantee_username", username);
        if (profile != null) {
            cv.put("grantee_firstname", profile.firstName);
            cv.put("grantee_lastname", profile.lastName);
        }
    }
}
