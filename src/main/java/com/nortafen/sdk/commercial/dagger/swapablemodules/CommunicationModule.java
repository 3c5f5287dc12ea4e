/*
 * Makes the Bluetooth service client available to code that asks for its interface type. The
 * bindings of the common communication module are included alongside.
 */
package com.nortafen.sdk.commercial.dagger.swapablemodules;

import com.nortafen.sdk.common.dagger.swapablemodules.CommonCommunicationModule;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceClient;
import com.nortafen.sdk.support.bluetooth.service.IBluetoothServiceClient;

import dagger.Binds;
import dagger.Module;

@Module(
        includes = CommonCommunicationModule.class
)
public abstract class CommunicationModule {

    @Binds
    abstract IBluetoothServiceClient providesReaderConnection(BluetoothServiceClient bluetoothServiceClient);
    
}
