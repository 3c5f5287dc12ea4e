/*
 * Lock record mapped by Gson from API JSON, with getters and a method that copies its scalar
 * fields into a ContentValues row. JSON keys come from the SerializedName annotations. The
 * permissions and features lists are not written by toContentValues, and status, deviceCertToken
 * and timeOffset are only parsed. A static flag shared by all instances is read and reset by
 * checkForUncalibratedLocks.
 */
package com.nortafen.support.apiandroidclient.model;

import app.support.logging.debug.DebugLog;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Lock {
    @SerializedName("id")
    private String _id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("brand")
    private String brand;
    @SerializedName("upgradeStatus")
    private String upgradeStatus;
    @SerializedName("upgradeVersion")
    private String upgradeVersion;
    @SerializedName("firmwareVersion")
    private String firmwareVersion;
    @SerializedName("boltState")
    private String boltState;
    @SerializedName("boltStateTime")
    private String boltStateTime;
    @SerializedName("hardwareType")
    private int hardwareType;
    @SerializedName("sequenceNumber")
    private long sequenceNumber;
    /**
     * Parsed from the JSON key lastHistorySequenceNumber, but toContentValues writes it under the
     * column historySequenceNumber.
     */
    @SerializedName("lastHistorySequenceNumber")
    private long historySequenceNumber;
    @SerializedName("batteryLevel")
    private int batteryLevel;
    @SerializedName("batteryChargeStatus")
    private int batteryChargeStatus;
    @SerializedName("mainPowerStatus")
    private int mainPowerStatus;
    @SerializedName("stats")
    private Stats stats;
    @SerializedName("permissions")
    private List<Permission> permissions;
    @SerializedName("features")
    private List<LockFeature> features;
    //Not mapped
    @SerializedName("status")
    private String status;
    @SerializedName("deviceCertToken")
    private String deviceCertToken;
    @SerializedName("timeOffset")
    private float timeOffset;

    /**
     * Marked volatile so that a read outside the synchronized method sees the latest value.
     */
    private static volatile boolean sHasUncalibratedLocks = false;

    /**
     * Reads and clears the flag under the class lock, so only one caller sees true for each time
     * it is set; later calls return false until it is set again.
     */
    public static synchronized boolean checkForUncalibratedLocks() {
        boolean hasUncalibratedLocks = sHasUncalibratedLocks;
        sHasUncalibratedLocks = false;
        return hasUncalibratedLocks;
    }

    public int getBatteryChargeStatus() {
        return batteryChargeStatus;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public String getBoltState() {
        return boltState;
    }

    public String getBoltStateTime() {
        return boltStateTime;
    }

    public String getBrand() {
        return brand;
    }

    public List<LockFeature> getFeatures() {
        return features;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getHardwareType() {
        return hardwareType;
    }

    public long getHistorySequenceNumber() {
        return historySequenceNumber;
    }

    public int getMainPowerStatus() {
        return mainPowerStatus;
    }

    public String getName() {
        return name;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public Stats getStats() {
        return stats;
    }

    public String getUpgradeStatus() {
        return upgradeStatus;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Primitive fields are written even when the JSON left them out, as 0 by Gson's default, while
     * missing strings are written as null.
     */
    public void toContentValues(ContentValues cv) {
        DebugLog.logDebug(firmwareVersion);
        DebugLog.logDebug(upgradeStatus);

        cv.put("_id", _id);
        cv.put("name", name);
        cv.put("description", description);
        cv.put("brand", brand);
        cv.put("upgradeStatus", upgradeStatus);
        cv.put("upgradeVersion", upgradeVersion);
        cv.put("firmwareVersion", firmwareVersion);
        cv.put("boltState", boltState);
        cv.put("boltStateTime", boltStateTime);
        cv.put("hardwareType", hardwareType);
        cv.put("sequenceNumber", sequenceNumber);
        cv.put("historySequenceNumber", historySequenceNumber);
        cv.put("batteryLevel", batteryLevel);
        cv.put("batteryChargeStatus", batteryChargeStatus);
        cv.put("mainPowerStatus", mainPowerStatus);
        // Stats adds its own columns to the same ContentValues; stats must be non-null, since it
        // is dereferenced without a check.
        stats.toContentValues(cv);

    }
}
