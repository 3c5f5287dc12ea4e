package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.support.protocol.model.HardwareInfo;

/**
 * A lock action to be posted as a lock event.
 */
public interface PostLegacyEventCallback extends BaseCallback<HardwareInfo> {
}
