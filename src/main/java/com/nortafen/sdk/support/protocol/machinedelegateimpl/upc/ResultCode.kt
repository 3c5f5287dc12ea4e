/*
 * Turns a protocol result code into a UPC error callback and reports whether the code was handled.
 * Sixteen listed codes, including 0x0 and 0x3, fire the callback with the session's command type.
 * -0x10 first starts clearing the lock's stored shared secret. Any other code returns false and
 * fires nothing.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc

import com.nortafen.sdk.support.persistence.SdkDataStore
import com.nortafen.sdk.support.protocol.callback.UPCErrorResultCallback
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager
import com.nortafen.sdk.support.protocol.callback.model.UPCErrorResult
import com.nortafen.sdk.support.protocol.model.ProtocolSession

private fun fireUpcErrorCallback(callbackManager: UniKeyProtocolCallbackManager, commandType: Byte?, resultCode: Byte) {
    // Byte.toInt keeps the sign, so (-0x10).toByte() reaches the callback as -16.
    callbackManager.fireCallback(UPCErrorResultCallback::class.java, UPCErrorResult(commandType, resultCode.toInt()))
}

fun handleResultCode(
    connectionInfo: ProtocolSession,
    sdkDataStore: SdkDataStore,
    callbackManager: UniKeyProtocolCallbackManager,
    resultCode: Byte
): Boolean {
    // For example, a resultCode of 0x3 fires the callback and returns true, while 0x5 falls to
    // else and returns false with no callback.
    when (resultCode) {
        (-0xf).toByte(),
        (-0x6).toByte(),
        (-0xd).toByte(),
        (-0x5).toByte(),
        (-0x7).toByte(),
        (-0xb).toByte(),
        (-0x9).toByte(),
        (-0x8).toByte(),
        (-0xe).toByte(),
        (-0xa).toByte(),
        (-0xc).toByte(),
        (-0x4).toByte(),
        (-0x3).toByte(),
        (-0x1).toByte(),
        0x0.toByte(),
        0x3.toByte() -> {
            fireUpcErrorCallback(callbackManager, connectionInfo.command.type, resultCode)
        }
        (-0x10).toByte() -> {
            // The clearing is started without waiting, before the callback fires.
            sdkDataStore.getClearSharedSecretBetweenLockAndMobileDeviceSingle(connectionInfo.lockId).subscribe()
            fireUpcErrorCallback(callbackManager, connectionInfo.command.type, resultCode)
        }
        else -> return false
    }
    return true
}
