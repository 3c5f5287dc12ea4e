/*
 * Pairs a credential ID with one Capability as an immutable value.
 */
package com.nortafen.sdk.commercial.data.devicecredential.capability

import com.nortafen.sdk.commercial.network.wallet.values.Capability

class CredentialIdCapabilityPair(
    val credentialId: String, 
    val capability: Capability
)
