package com.nortafen.sdk.common.rxadapter

/**
 * The value a stream emits when something happened and there is nothing more to say.
 */
object Notification
