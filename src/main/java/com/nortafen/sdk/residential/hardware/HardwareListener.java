/*
 * A Hardware-typed listener carried by the state-change and state-query interaction modes.
 */
package com.nortafen.sdk.residential.hardware;

import com.nortafen.sdk.residential.key.Hardware;

public interface HardwareListener extends InteractionListener<Hardware> {
}
