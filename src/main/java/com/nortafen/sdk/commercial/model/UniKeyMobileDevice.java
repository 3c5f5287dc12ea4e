/*
 * Declares the operations used to drive a hardware device. They cover connecting by UUID, choosing
 * the pending command for the next exchange (status query, configure, pair, lock/unlock or
 * update), stopping scans, and switching TTO on or off. It also holds UpgradeInfo, which bundles
 * an upgrade image, header and version. UpgradeInfoSource produces that bundle for a version
 * string, and a PendingSettings subclass logs each add.
 */
package com.nortafen.sdk.commercial.model;

import com.nortafen.sdk.commercial.ReaderService;
import com.nortafen.sdk.common.DeviceSetting;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.PendingSettings;
import com.nortafen.sdk.support.protocol.model.HardwareInfo;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Arrays;
import java.util.UUID;

public interface UniKeyMobileDevice {

    void connectToHardwareDevice(UUID id);

    Single<HardwareInfo> setPendingLockCommandAsLockStatusQuery(Reader reader);

    PendingSettings setPendingLockCommandAsConfigure(UUID pin);

    void setPendingLockCommandAsPair();

    void setPendingLockCommandAsLockUnlock();

    Observable<Reader.UpgradeState> setPendingLockCommandAsUpdate(Reader reader,
                                                                  ReaderService.OnProgressUpdateListener onProgressUpdateListener);

    void stopScanning();

    void enableTTO();

    void disableTTO();

    interface UpgradeInfoSource {

        Single<UpgradeInfo> makeUpgradeInfoSingle(String version);
    }

    final class UpgradeInfo {
        /**
         * The byte arrays are stored and returned exactly as passed, with no copy, so a change
         * made by any holder is seen by all.
         */
        private final byte[] upgradeImage, upgradeHeader;
        private final String upgradeVersion;


        public UpgradeInfo(byte[] upgradeImage, byte[] upgradeHeader, String upgradeVersion) {
            this.upgradeImage = upgradeImage;
            this.upgradeHeader = upgradeHeader;
            this.upgradeVersion = upgradeVersion;
        }

        public byte[] getUpgradeHeader() {
            return upgradeHeader;
        }

        public byte[] getUpgradeImage() {
            return upgradeImage;
        }

        public String getUpgradeVersion() {
            return upgradeVersion;
        }
    }

    class SmartReaderPendingSettings extends PendingSettings {
        @Override
        public void add(DeviceSetting... deviceSettings) {
            // super runs first so the settings are recorded before the verbose log line.
            // Arrays.toString prints each setting's toString inside brackets, such as "[a, b]".
            super.add(deviceSettings);
            Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE,
                    "add() called with: deviceSettings = [" + Arrays.toString(
                            deviceSettings) + "]");
        }
    }
}
