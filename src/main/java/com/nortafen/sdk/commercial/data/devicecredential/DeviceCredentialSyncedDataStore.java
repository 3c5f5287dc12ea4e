/*
 * Contract for getting device credentials as a stream of synced data events.
 */
package com.nortafen.sdk.commercial.data.devicecredential;

import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;
import com.nortafen.sdk.common.sync.DataEvent;

import io.reactivex.Observable;

import java.util.List;

public interface DeviceCredentialSyncedDataStore {
    Observable<DataEvent<List<DeviceCredential>>> getCredentials();
}
