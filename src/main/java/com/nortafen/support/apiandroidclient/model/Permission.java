/*
 * Permission mapped by Gson with public fields. Its toContentValues writes one of two row shapes,
 * chosen by type. Device permissions store tokens and the grantee and grantor ids under
 * device-specific keys. Other types store the descriptive fields and let Grantee and Grantor add
 * their prefixed columns to the same ContentValues.
 */
package com.nortafen.support.apiandroidclient.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

public class Permission {
    public static final String DEVICE = "device";

    public static final String STATUS_ACCEPTED = "accepted";
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_REJECTED = "rejected";
    public static final String STATUS_REVOKED = "revoked";

    @SerializedName("id")
    public String _id;
    @SerializedName("type")
    public String type;
    @SerializedName("status")
    public String status;
    @SerializedName("grantor")
    public Grantor grantor;
    @SerializedName("grantee")
    public Grantee grantee;
    @SerializedName("name")
    public String name;
    @SerializedName("start")
    public String start;
    @SerializedName("end")
    public String end;
    @SerializedName("message")
    public String message;
    @SerializedName("validFrom")
    public String validFrom;
    @SerializedName("validTo")
    public String validTo;
    @SerializedName("expiry")
    public String expiry;
    //Device permission fields
    @SerializedName("deviceDbuToken")
    public String deviceDbuToken;
    @SerializedName("deviceVerificationToken")
    public String deviceVerificationToken;
    @SerializedName("certificate")
    public String certificate;

    public void toContentValues(ContentValues cv) {
        // Certificate and status are written for both row shapes.
        cv.put("certificate", certificate);
        cv.put("status", status);
        // type must be non-null. The match ignores case, so "DEVICE" and "device" both take this
        // branch.
        if (type.equalsIgnoreCase(DEVICE)) {
            //Device type permission fields
            cv.put("permission_id", _id);
            cv.put("deviceDbuToken", deviceDbuToken);
            cv.put("deviceVerificationToken", deviceVerificationToken);
            // grantee and grantor must be non-null here, because this branch reads their ids
            // without the null checks used below.
            cv.put("grantee_device_id", grantee.id);
            cv.put("grantor_user_id", grantor.id);
        } else {
            //Non-device permission fields
            cv.put("type", type);
            cv.put("_id", _id);
            cv.put("name", name);
            cv.put("end", end);
            cv.put("start", start);
            cv.put("message", message);
            cv.put("validTo", validTo);
            cv.put("validFrom", validFrom);
            cv.put("expiry", expiry);
            if (grantee != null) {
                grantee.toContentValues(cv);
            }
            if (grantor != null) {
                grantor.toContentValues(cv);
            }
        }
    }
}
