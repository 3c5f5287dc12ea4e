/*
 * MachineContext with no behaviour: the constructor ignores both arguments and no state is kept.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import com.nortafen.sdk.device.protocol.MachineContext;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.model.TrafficLog;

class EmptyMachineFactory implements MachineContext {
    public EmptyMachineFactory(TrafficLog lockResponse, UniKeyProtocolCallbackManager callbacks) {
    }
}
