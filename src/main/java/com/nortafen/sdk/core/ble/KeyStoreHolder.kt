package com.nortafen.sdk.core.ble

import java.util.UUID

/**
 * Holds an id together with its key store.
 */

class KeyStoreHolder(
    private val id: UUID,
    private val keyStore: Marker
)
