package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import com.nortafen.sdk.common.DeviceSetting;
import com.nortafen.sdk.support.protocol.callback.BaseCallback;

import java.util.List;

/**
 * The settings a lock reported when they were queried.
 */
public interface LockSettingsQueryResultCallback extends BaseCallback<List<DeviceSetting>> {
}
