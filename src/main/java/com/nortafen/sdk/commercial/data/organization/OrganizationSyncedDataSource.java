/*
 * The organization read side as one method that returns an Observable of DataEvent-wrapped
 * organization lists.
 */
package com.nortafen.sdk.commercial.data.organization;

import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.common.sync.DataEvent;

import io.reactivex.Observable;

import java.util.List;

public interface OrganizationSyncedDataSource {

    Observable<DataEvent<List<Organization>>> getOrganizations();
}
