/*
 * Fetches organizations through AdminClient and unwraps the item list from the response; the
 * result has the Maybe shape of the shared DataSource interface.
 */
package com.nortafen.sdk.commercial.data.organization;

import com.nortafen.sdk.commercial.network.admin.AdminClient;
import com.nortafen.sdk.commercial.network.admin.values.GetOrganizationsResponse;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.common.sync.DataSource;

import io.reactivex.Maybe;
import io.reactivex.functions.Function;

import java.util.List;

import javax.inject.Inject;

public class NetworkOrganizationDataSource implements DataSource<List<Organization>> {

    private final AdminClient apiClient;

    @Inject
    public NetworkOrganizationDataSource(AdminClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public Maybe<List<Organization>> get() {

        // Errors and empty completion from getOrganizations pass through unchanged; unlike the
        // device credential source, this source does not catch or log them.
        return apiClient.getOrganizations()
                .map(new Function<GetOrganizationsResponse, List<Organization>>() {
                    @Override
                    public List<Organization> apply(GetOrganizationsResponse getOrganizationsResponse) throws Exception {
                        // RxJava 2 map does not accept null, so a response whose getItems returns
                        // null ends the stream with a NullPointerException.
                        return getOrganizationsResponse.getItems();
                    }
                });
    }
}
