package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.support.protocol.model.HardwareInfo;

/**
 * A touch to open that succeeded.
 */
public interface TouchToOpenSuccessCallback extends BaseCallback<HardwareInfo> {
}
