/*
 * Combines a write-only store of credential-id/capability pairs with a reader that returns a list
 * of capabilities for a String key.
 */
package com.nortafen.sdk.commercial.data.devicecredential.capability;

import com.nortafen.sdk.commercial.network.wallet.values.Capability;
import com.nortafen.sdk.common.sync.ParameterizedDataSource;
import com.nortafen.sdk.common.sync.WriteOnlyDataStore;

import java.util.List;

public interface CapabilityDataStore extends WriteOnlyDataStore<List<CredentialIdCapabilityPair>>,
        ParameterizedDataSource<List<Capability>, String> {
}
