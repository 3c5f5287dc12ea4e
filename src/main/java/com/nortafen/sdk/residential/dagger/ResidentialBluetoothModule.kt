/*
 * Adds to the common Bluetooth bindings by binding HardwareDataDelegate as the DataDelegate, so
 * anything that injects DataDelegate receives the residential hardware delegate.
 */
package com.nortafen.sdk.residential.dagger

import com.nortafen.sdk.common.dagger.CommonBluetoothModule
import com.nortafen.sdk.residential.hardware.delegate.HardwareDataDelegate
import com.nortafen.sdk.support.protocol.delegate.DataDelegate
import dagger.Binds
import dagger.Module

@Module(includes = arrayOf(CommonBluetoothModule::class))
internal abstract class ResidentialBluetoothModule {

    @Binds
    abstract fun bindDataDelegate(hardwareDelegate: HardwareDataDelegate): DataDelegate
}
