package com.nortafen.sdk.commercial.network.wallet.values

/**
 * True when every given type has an available capability in [capabilities].
 */
fun containsAvailableCapabilities(capabilities: List<Capability>, vararg types: Capability.Type): Boolean =
    types.all { type ->
        capabilities.any { it.type == type && it.status == Capability.Availability.AVAILABLE }
    }
