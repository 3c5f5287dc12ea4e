/*
 * Fetches a reader's software-update response from the admin client as a ParameterizedDataSource,
 * converting the client's result into a Maybe.
 */
package com.nortafen.sdk.commercial.data.organization

import com.nortafen.sdk.commercial.network.admin.AdminClient
import com.nortafen.sdk.commercial.network.admin.values.GetSoftwareUpdateResponse
import com.nortafen.sdk.common.sync.ParameterizedDataSource

import io.reactivex.Maybe

import javax.inject.Inject

class NetworkOtaUpdateParameterizedDataSource @Inject constructor(
    private val adminClient: AdminClient
) : ParameterizedDataSource<GetSoftwareUpdateResponse, String> {

    override fun get(readerId: String?): Maybe<GetSoftwareUpdateResponse> {
        // A null readerId is passed through to the client unchanged.
        return adminClient.getSoftwareUpdate(readerId).toMaybe()
    }
    
}
