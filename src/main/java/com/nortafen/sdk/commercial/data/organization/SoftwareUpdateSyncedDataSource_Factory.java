/*
 * Dagger Factory for SoftwareUpdateSyncedDataSource. Its single dependency is a
 * ParameterizedDataSource that maps a String parameter to a GetSoftwareUpdateResponse. Each get()
 * reads that provider and builds a new instance through newInstance. create builds the factory
 * from the provider; newInstance builds the data source from a ready dependency.
 */
package com.nortafen.sdk.commercial.data.organization;

import com.nortafen.sdk.commercial.network.admin.values.GetSoftwareUpdateResponse;
import com.nortafen.sdk.common.sync.ParameterizedDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SoftwareUpdateSyncedDataSource_Factory implements Factory<SoftwareUpdateSyncedDataSource> {
  /**
   * Typed by the ParameterizedDataSource interface, so any binding with these type arguments can
   * supply it.
   */
  private final Provider<ParameterizedDataSource<GetSoftwareUpdateResponse, String>> getSoftwareUpdateResponsesDataSourceProvider;

  public SoftwareUpdateSyncedDataSource_Factory(
      Provider<ParameterizedDataSource<GetSoftwareUpdateResponse, String>> getSoftwareUpdateResponsesDataSourceProvider) {
    this.getSoftwareUpdateResponsesDataSourceProvider = getSoftwareUpdateResponsesDataSourceProvider;
  }

  @Override
  public SoftwareUpdateSyncedDataSource get() {
    // A new instance is built on each call; this factory keeps no cache.
    return newInstance(getSoftwareUpdateResponsesDataSourceProvider.get());
  }

  public static SoftwareUpdateSyncedDataSource_Factory create(
      Provider<ParameterizedDataSource<GetSoftwareUpdateResponse, String>> getSoftwareUpdateResponsesDataSourceProvider) {
    return new SoftwareUpdateSyncedDataSource_Factory(getSoftwareUpdateResponsesDataSourceProvider);
  }

  public static SoftwareUpdateSyncedDataSource newInstance(
      ParameterizedDataSource<GetSoftwareUpdateResponse, String> getSoftwareUpdateResponsesDataSource) {
    return new SoftwareUpdateSyncedDataSource(getSoftwareUpdateResponsesDataSource);
  }
}
