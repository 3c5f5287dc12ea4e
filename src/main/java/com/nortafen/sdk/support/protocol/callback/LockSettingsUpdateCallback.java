package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.common.DeviceSetting;

import java.util.List;

/**
 * The settings a lock holds after a settings update.
 */
public interface LockSettingsUpdateCallback extends BaseCallback<List<DeviceSetting>> {
}
