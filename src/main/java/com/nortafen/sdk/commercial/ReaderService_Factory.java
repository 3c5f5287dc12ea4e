/*
 * Builds ReaderService instances for the dependency graph from ten providers held in fields. The
 * constructor and the static create method only store those providers, and nothing is resolved
 * until get is called. get resolves the first seven providers at that moment and hands over the
 * last three as providers. newInstance builds the same object from values the caller has already
 * resolved. All three construction paths pass arguments in the same fixed order that the
 * ReaderService constructor expects.
 */
package com.nortafen.sdk.commercial;

import com.nortafen.sdk.commercial.data.reader.ReaderSyncedDataSource;
import com.nortafen.sdk.commercial.model.UniKeyMobileDevice;
import com.nortafen.sdk.commercial.network.admin.AdminClient;
import com.nortafen.sdk.common.rxadapter.Notification;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;

import dagger.internal.Factory;

import io.reactivex.Completable;
import io.reactivex.Observable;

import javax.inject.Provider;

public final class ReaderService_Factory implements Factory<ReaderService> {
  private final Provider<UniKeyProtocolCallbackManager> callbackManagerProvider;

  private final Provider<UniKeyMobileDevice> uniKeyMobileDeviceProvider;

  private final Provider<AdminClient> adminClientProvider;

  private final Provider<SdkDataStore> sdkDataStoreProvider;

  private final Provider<ReaderSyncedDataSource> readerSyncedDataSourceProvider;

  private final Provider<UniKeyDatabase> uniKeyDatabaseProvider;

  private final Provider<AdvertisingService> advertisingServiceProvider;

  /**
   * Stays a provider rather than a value, so ReaderService can ask it for a Bluetooth-disabled
   * stream when it needs one.
   */
  private final Provider<Observable<Notification>> bluetoothDisabledObservableProvider;

  /**
   * This field and the next have the same type, Provider<Completable>, so only their position
   * tells them apart; swapping them anywhere would still compile but would wire the wrong check.
   */
  private final Provider<Completable> bluetoothAvailableCheckingCompletableProvider;

  private final Provider<Completable> advertisingSupportedCompletableProvider;

  /**
   * Only stores the providers; no dependency is created until get runs.
   */
  public ReaderService_Factory(
      Provider<UniKeyProtocolCallbackManager> callbackManagerProvider,
      Provider<UniKeyMobileDevice> uniKeyMobileDeviceProvider,
      Provider<AdminClient> adminClientProvider,
      Provider<SdkDataStore> sdkDataStoreProvider,
      Provider<ReaderSyncedDataSource> readerSyncedDataSourceProvider,
      Provider<UniKeyDatabase> uniKeyDatabaseProvider,
      Provider<AdvertisingService> advertisingServiceProvider,
      Provider<Observable<Notification>> bluetoothDisabledObservableProvider,
      Provider<Completable> bluetoothAvailableCheckingCompletableProvider,
      Provider<Completable> advertisingSupportedCompletableProvider) {
    this.callbackManagerProvider = callbackManagerProvider;
    this.uniKeyMobileDeviceProvider = uniKeyMobileDeviceProvider;
    this.adminClientProvider = adminClientProvider;
    this.sdkDataStoreProvider = sdkDataStoreProvider;
    this.readerSyncedDataSourceProvider = readerSyncedDataSourceProvider;
    this.uniKeyDatabaseProvider = uniKeyDatabaseProvider;
    this.advertisingServiceProvider = advertisingServiceProvider;
    this.bluetoothDisabledObservableProvider = bluetoothDisabledObservableProvider;
    this.bluetoothAvailableCheckingCompletableProvider = bluetoothAvailableCheckingCompletableProvider;
    this.advertisingSupportedCompletableProvider = advertisingSupportedCompletableProvider;
  }

  /**
   * Each call builds a new ReaderService and calls get on seven providers right away, so those
   * seven dependencies exist when the constructor runs. The last three providers are passed
   * through unresolved, and ReaderService decides when to resolve them and how many times.
   */
  @Override
  public ReaderService get() {
    return new ReaderService(
        callbackManagerProvider.get(), 
        uniKeyMobileDeviceProvider.get(), 
        adminClientProvider.get(), 
        sdkDataStoreProvider.get(), 
        readerSyncedDataSourceProvider.get(), 
        uniKeyDatabaseProvider.get(), 
        advertisingServiceProvider.get(), 
        bluetoothDisabledObservableProvider, 
        bluetoothAvailableCheckingCompletableProvider, 
        advertisingSupportedCompletableProvider);
  }

  /**
   * Static counterpart of the constructor that only stores the ten providers; it resolves nothing.
   */
  public static ReaderService_Factory create(
      Provider<UniKeyProtocolCallbackManager> callbackManagerProvider,
      Provider<UniKeyMobileDevice> uniKeyMobileDeviceProvider,
      Provider<AdminClient> adminClientProvider,
      Provider<SdkDataStore> sdkDataStoreProvider,
      Provider<ReaderSyncedDataSource> readerSyncedDataSourceProvider,
      Provider<UniKeyDatabase> uniKeyDatabaseProvider,
      Provider<AdvertisingService> advertisingServiceProvider,
      Provider<Observable<Notification>> bluetoothDisabledObservableProvider,
      Provider<Completable> bluetoothAvailableCheckingCompletableProvider,
      Provider<Completable> advertisingSupportedCompletableProvider) {
    return new ReaderService_Factory(
        callbackManagerProvider,
        uniKeyMobileDeviceProvider,
        adminClientProvider,
        sdkDataStoreProvider,
        readerSyncedDataSourceProvider,
        uniKeyDatabaseProvider,
        advertisingServiceProvider,
        bluetoothDisabledObservableProvider,
        bluetoothAvailableCheckingCompletableProvider,
        advertisingSupportedCompletableProvider);
  }

  /**
   * Builds a ReaderService from already-resolved values. The last three arguments stay providers,
   * as in get, so both paths call the constructor with the same kinds of arguments.
   */
  public static ReaderService newInstance(UniKeyProtocolCallbackManager callbackManager,
                                          UniKeyMobileDevice uniKeyMobileDevice, AdminClient adminClient,
                                          SdkDataStore sdkDataStore,
                                          ReaderSyncedDataSource readerSyncedDataSource, UniKeyDatabase uniKeyDatabase,
                                          AdvertisingService advertisingService,
                                          Provider<Observable<Notification>> bluetoothDisabledObservableProvider,
                                          Provider<Completable> bluetoothAvailableCheckingCompletableProvider,
                                          Provider<Completable> advertisingSupportedCompletableProvider) {
    return new ReaderService(callbackManager, uniKeyMobileDevice, adminClient, sdkDataStore, readerSyncedDataSource, uniKeyDatabase, advertisingService, bluetoothDisabledObservableProvider, bluetoothAvailableCheckingCompletableProvider, advertisingSupportedCompletableProvider);
  }
}
