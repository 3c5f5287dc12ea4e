package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result

/**
 * Abstract implementation of [ResultHandler].
 * Contains the underlying property for the Successor to be called.
 */
abstract class BaseResultHandler : ResultHandler {
    /**
     * Must be set with setSuccessor before handleResult runs. Reading successor earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var successorHandler: ResultHandler

    val successor: ResultHandler
        get() = successorHandler

    override fun setSuccessor(successor: ResultHandler) {
        successorHandler = successor
    }
}
