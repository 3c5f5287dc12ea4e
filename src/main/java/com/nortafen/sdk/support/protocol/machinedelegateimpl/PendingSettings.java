/*
 * Holds a mutable list of DeviceSetting values waiting to be applied, plus a finished flag that
 * only ever turns on.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import com.nortafen.sdk.common.DeviceSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PendingSettings {

    private final List<DeviceSetting> pendingSettingsList;
    private boolean isFinished = false;

    public PendingSettings() {
        this.pendingSettingsList = new ArrayList<>();
    }

    /**
     * Appends in argument order and keeps duplicates.
     */
    public void add(DeviceSetting... deviceSetting) {
        pendingSettingsList.addAll(Arrays.asList(deviceSetting));
    }

    /**
     * Clearing the list leaves the finished flag unchanged.
     */
    public void clear() {
        pendingSettingsList.clear();
    }

    public boolean empty() {
        return (pendingSettingsList.isEmpty());
    }

    public void finish() {
        isFinished = true;
    }

    /**
     * Returns the live list, so changes made through it affect this object.
     */
    public List<DeviceSetting> get() {
        return pendingSettingsList;
    }

    public boolean isFinished() {
        return isFinished;
    }
}
