/*
 * Holds a possibly null command type and the integer result code passed to UPC error callbacks.
 */
package com.nortafen.sdk.support.protocol.callback.model

class UPCErrorResult(val commandType: Byte?, val resultCode: Int)
