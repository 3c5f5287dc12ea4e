/*
 * Builds and wires the SDK's object graph. A Builder collects a Context, Configuration and
 * ApplicationInfo, and build() checks that all three were set. It then passes them, with a new
 * ApiClientModule, to the private constructor, which runs initialize once. initialize creates one
 * Provider per binding in dependency order, feeding earlier providers into later factories. This
 * covers SharedPreferences and SQLite storage, an account-authenticated and an
 * application-authenticated HTTP stack, cache-first synced data sources, and the Bluetooth
 * protocol stack. Whether a binding is wrapped in DoubleCheck, SingleCheck or neither decides
 * which objects are shared. services() is where consumers read the finished graph.
 */
package com.nortafen.sdk.commercial;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.squareup.moshi.Moshi;
import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.commercial.bluetooth.DataDelegateUniKeyMobileDevice;
import com.nortafen.sdk.commercial.bluetooth.DataDelegateUniKeyMobileDevice_Factory;
import com.nortafen.sdk.commercial.bluetooth.NetworkUpgradeInfoSource;
import com.nortafen.sdk.commercial.bluetooth.NetworkUpgradeInfoSource_Factory;
import com.nortafen.sdk.commercial.dagger.modules.AuthNetworkModule_ProvideAuthRetrofitFactory;
import com.nortafen.sdk.commercial.dagger.modules.AuthNetworkModule_ProvideAuthorizationEnabledOkHttpClientFactory;
import com.nortafen.sdk.commercial.dagger.modules.AuthNetworkModule_ProvideUniKeyInterceptorFactory;
import com.nortafen.sdk.commercial.dagger.modules.BaseNetworkModule_ProvideVersionedBaseUrlFactory;
import com.nortafen.sdk.commercial.dagger.modules.BluetoothModule_ProvideAdvertisingSupportedCompletableFactory;
import com.nortafen.sdk.commercial.dagger.modules.BluetoothModule_ProvideBleCurrentlyEnabledCompletableFactory;
import com.nortafen.sdk.commercial.dagger.modules.BluetoothModule_ProvideBluetoothDisabledReceiverWrappingObservableFactory;
import com.nortafen.sdk.commercial.dagger.modules.BluetoothModule_ProvideDataDelegateFactory;
import com.nortafen.sdk.commercial.dagger.modules.BluetoothModule_ProvideGattServiceUUIDFactory;
import com.nortafen.sdk.commercial.dagger.modules.BluetoothModule_ProvideInteractionStateStoreFactory;
import com.nortafen.sdk.commercial.dagger.modules.BluetoothModule_ProvidesBluetoothAdapterSingleFactory;
import com.nortafen.sdk.commercial.dagger.modules.DataModule_ProvideSQLiteOpenHelperConfigurationFactory;
import com.nortafen.sdk.commercial.dagger.modules.DataModule_ProvideSupportSqliteDatabaseFactory;
import com.nortafen.sdk.commercial.dagger.modules.DataModule_ProvidesSupportSQLiteOpenHelperFactoryFactory;
import com.nortafen.sdk.commercial.dagger.modules.UnauthNetworkModule_ProvideAuthorizationEnabledOkHttpClientFactory;
import com.nortafen.sdk.commercial.dagger.modules.UnauthNetworkModule_ProvideUnauthRetrofitFactory;
import com.nortafen.sdk.commercial.dagger.modules.UnauthNetworkModule_ProvideUniKeyInterceptorFactory;
import com.nortafen.sdk.commercial.dagger.swapablemodules.ApiClientModule;
import com.nortafen.sdk.commercial.dagger.swapablemodules.ApiClientModule_ProvideDeviceCredentialClientFactory;
import com.nortafen.sdk.commercial.dagger.swapablemodules.ApiClientModule_ProvideDeviceRegistrationClientFactory;
import com.nortafen.sdk.commercial.dagger.swapablemodules.ApiClientModule_ProvideOrganizationClientFactory;
import com.nortafen.sdk.commercial.dagger.swapablemodules.ApiClientModule_ProvideUnauthOrganizationClientFactory;
import com.nortafen.sdk.commercial.data.devicecredential.DatabaseDeviceCredentialDataStore;
import com.nortafen.sdk.commercial.data.devicecredential.DatabaseDeviceCredentialDataStore_Factory;
import com.nortafen.sdk.commercial.data.devicecredential.NetworkDatabaseDeviceCredentialSyncedDataStore;
import com.nortafen.sdk.commercial.data.devicecredential.NetworkDatabaseDeviceCredentialSyncedDataStore_Factory;
import com.nortafen.sdk.commercial.data.devicecredential.NetworkDeviceCredentialDataSource;
import com.nortafen.sdk.commercial.data.devicecredential.NetworkDeviceCredentialDataSource_Factory;
import com.nortafen.sdk.commercial.data.devicecredential.capability.CapabilityDataStore;
import com.nortafen.sdk.commercial.data.devicecredential.capability.DatabaseCapabilityDataStore;
import com.nortafen.sdk.commercial.data.devicecredential.capability.DatabaseCapabilityDataStore_Factory;
import com.nortafen.sdk.commercial.data.organization.DatabaseOrganizationDataStore;
import com.nortafen.sdk.commercial.data.organization.DatabaseOrganizationDataStore_Factory;
import com.nortafen.sdk.commercial.data.organization.NetworkDatabaseOrganizationSyncedDataSource;
import com.nortafen.sdk.commercial.data.organization.NetworkDatabaseOrganizationSyncedDataSource_Factory;
import com.nortafen.sdk.commercial.data.organization.NetworkOrganizationDataSource;
import com.nortafen.sdk.commercial.data.organization.NetworkOrganizationDataSource_Factory;
import com.nortafen.sdk.commercial.data.organization.NetworkOtaUpdateParameterizedDataSource;
import com.nortafen.sdk.commercial.data.organization.NetworkOtaUpdateParameterizedDataSource_Factory;
import com.nortafen.sdk.commercial.data.organization.SoftwareUpdateSyncedDataSource;
import com.nortafen.sdk.commercial.data.organization.SoftwareUpdateSyncedDataSource_Factory;
import com.nortafen.sdk.commercial.data.reader.DatabaseReaderWriteOnlyDataStore;
import com.nortafen.sdk.commercial.data.reader.DatabaseReaderWriteOnlyDataStore_Factory;
import com.nortafen.sdk.commercial.data.reader.NetworkDatabaseReaderSyncedDataSource;
import com.nortafen.sdk.commercial.data.reader.NetworkDatabaseReaderSyncedDataSource_Factory;
import com.nortafen.sdk.commercial.data.reader.NetworkReaderDataStore;
import com.nortafen.sdk.commercial.data.reader.NetworkReaderDataStore_Factory;
import com.nortafen.sdk.commercial.data.reader.ReaderDataStore;
import com.nortafen.sdk.commercial.model.UniKeyMobileDevice;
import com.nortafen.sdk.commercial.network.AccountStoreBackedAccountProvider;
import com.nortafen.sdk.commercial.network.AccountStoreBackedAccountProvider_Factory;
import com.nortafen.sdk.commercial.network.SmartReaderAuthHeaderProvider;
import com.nortafen.sdk.commercial.network.SmartReaderAuthHeaderProvider_Factory;
import com.nortafen.sdk.commercial.network.admin.AdminClient;
import com.nortafen.sdk.commercial.network.admin.values.GetSoftwareUpdateResponse;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.network.wallet.DeviceCredentialClient;
import com.nortafen.sdk.commercial.network.wallet.DeviceRegistrationClient;
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;
import com.nortafen.sdk.commercial.persistence.AccountStore;
import com.nortafen.sdk.commercial.persistence.AccountStore_Factory;
import com.nortafen.sdk.commercial.persistence.PersistedSession;
import com.nortafen.sdk.commercial.persistence.PersistedSession_Factory;
import com.nortafen.sdk.commercial.persistence.SmartReaderSqliteOpenHelperCallback_Factory;
import com.nortafen.sdk.common.dagger.CommonBluetoothModule_ProvideAdvertiseSettingsBuilderFactory;
import com.nortafen.sdk.common.dagger.CommonBluetoothModule_ProvideScanSettingsBuilderFactory;
import com.nortafen.sdk.common.dagger.CommonBluetoothModule_ProvideUKBServiceConfigurationFactory;
import com.nortafen.sdk.common.dagger.CommonDataModule_ProvideDatabaseFactory;
import com.nortafen.sdk.common.dagger.CommonDataModule_ProvideServerPublicCertSharedPreferenceManagerFactory;
import com.nortafen.sdk.common.dagger.CommonNetworkModule_ProvideBaseOkHttpClientFactory;
import com.nortafen.sdk.common.dagger.CommonNetworkModule_ProvideBaseRetrofitFactory;
import com.nortafen.sdk.common.dagger.CommonNetworkModule_ProvideHttpLoggingInterceptorFactory;
import com.nortafen.sdk.common.dagger.CommonNetworkModule_ProvideMoshiFactory;
import com.nortafen.sdk.common.dagger.CommonSDKModule_ProvideHandlerFactory;
import com.nortafen.sdk.common.dagger.CommonSDKModule_SharedPreferencesFactory;
import com.nortafen.sdk.common.dagger.swapablemodules.CommonApiClientModule_ProvideNonceClientFactory;
import com.nortafen.sdk.common.dagger.swapablemodules.CommonApiClientModule_ProvideServerInfoClientFactory;
import com.nortafen.sdk.common.rxadapter.Notification;
import com.nortafen.sdk.common.sync.CacheFirstSyncedDataSourceObservableFactory_Factory;
import com.nortafen.sdk.common.sync.DataSource;
import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.common.sync.ParameterizedDataSource;
import com.nortafen.sdk.common.sync.SyncedDataSourceObservableFactory;
import com.nortafen.sdk.common.sync.WriteOnlyDataStore;
import com.nortafen.sdk.residential.network.authorization.ApplicationAuthHeaderProvider_Factory;
import com.nortafen.sdk.residential.network.authorization.AuthHeaderProvider;
import com.nortafen.sdk.residential.network.authorization.ApplicationAuthHeaderProvider;
import com.nortafen.sdk.residential.network.authorization.NonceAuthInterceptor;
import com.nortafen.sdk.residential.network.authorization.NonceService;
import com.nortafen.sdk.residential.network.authorization.ServerInfoService;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceClient;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceClient_Factory;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceConfiguration;
import com.nortafen.sdk.support.crypto.Secret;
import com.nortafen.sdk.support.crypto.SecretBuilderFactory;
import com.nortafen.sdk.support.persistence.Database;
import com.nortafen.sdk.support.persistence.DefaultSdkDataStore;
import com.nortafen.sdk.support.persistence.DefaultSdkDataStore_Factory;
import com.nortafen.sdk.support.persistence.SharedPreferenceStore;
import com.nortafen.sdk.support.persistence.SharedPreferenceStore_Factory;
import com.nortafen.sdk.support.persistence.SimpleStringStore;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore_Factory;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;
import com.nortafen.sdk.support.persistence.UniKeyDatabase_Factory;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager_Factory;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegateFactory;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.UniKeyDefaultProtocolMachine;
import com.nortafen.sdk.support.protocol.model.UniKeyDefaultProtocolMachineFactory;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommandDeque;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommandDequeFactory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;
import java.util.UUID;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Implements SdkComponent by holding one Provider per binding. The fields are assigned only in
 * initialize, which only the constructor calls. So every consumer of a given field sees the same
 * provider, and for DoubleCheck or SingleCheck fields the same cached object.
 */
public final class DaggerSdkComponent implements SdkComponent {
  /**
   * InstanceFactory returns the exact Context given to the builder on every get(). It feeds the
   * preferences, storage, database and Bluetooth factories.
   */
  private Provider<Context> contextProvider;

  private Provider<ApplicationInfo> applicationInfoProvider;

  /**
   * Fields named bind... are SingleCheck wrappers cast to an interface type. Consumers of these
   * fields get one cached instance, while anyone handed the unwrapped factory field gets a new
   * object on each get().
   */
  private Provider<CapabilityDataStore> bindCapabilityDataStoreProvider;

  private Provider<DataStore<List<DeviceCredential>>>
      bindDatabaseDeviceCredentialDataStoreProvider;

  private Provider<WriteOnlyDataStore<List<Organization>>>
      bindDatabaseOrganizationDataStoreProvider;

  private Provider<ReaderDataStore> bindDatabaseReaderDataStoreProvider;

  private Provider<ReaderDataStore> bindNetworkReaderDataStoreProvider;

  /**
   * Organization list source bound over NetworkOrganizationDataSource. The organization synced
   * source takes this cached binding for its network side.
   */
  private Provider<DataSource<List<Organization>>> bindOrganizationDataStoreProvider;

  private Provider<ParameterizedDataSource<GetSoftwareUpdateResponse, String>>
      bindParameterizedDataSourceProvider;

  /**
   * One cache-first observable factory, shared by the device credential, organization and reader
   * synced sources.
   */
  private Provider<SyncedDataSourceObservableFactory>
      bindSyncDataSourceObservableFactoryProvider;

  private Provider<Configuration> configurationProvider;

  /**
   * DoubleCheck singleton combining advertise and scan settings, the protocol machine, the
   * caller's Configuration and the GATT UUID.
   */
  private Provider<BluetoothServiceConfiguration> provideUKBServiceConfigurationProvider;

  private Provider<AdminClient> provideOrganizationClientProvider;

  private Provider<UUID> provideGattServiceUUIDProvider;

  /**
   * Account-authenticated OkHttpClient: the base client plus the interceptor driven by the
   * account-backed header provider. Its application-authenticated twin is
   * provideAuthorizationEnabledOkHttpClientProvider2.
   */
  private Provider<OkHttpClient> provideAuthorizationEnabledOkHttpClientProvider;

  private Provider<DeviceRegistrationClient> provideDeviceRegistrationClientProvider;

  private Provider<DeviceCredentialClient> provideDeviceCredentialClientProvider;

  private Provider<NetworkDeviceCredentialDataSource> networkDeviceCredentialDataSourceProvider;

  private Provider<DatabaseOrganizationDataStore> databaseOrganizationDataStoreProvider;

  private Provider<DatabaseCapabilityDataStore> databaseCapabilityDataStoreProvider;

  private Provider<DatabaseDeviceCredentialDataStore>
      databaseDeviceCredentialDataStoreProvider;

  private Provider<NetworkDatabaseDeviceCredentialSyncedDataStore>
      networkDatabaseDeviceCredentialSyncedDataStoreProvider;

  private Provider<AccountStore> accountStoreProvider;

  private Provider<SharedPreferenceStore> sharedPreferenceStoreProvider;

  private Provider<DeviceCredentialService> deviceCredentialServiceProvider;

  private Provider<NetworkOrganizationDataSource> networkOrganizationDataSourceProvider;

  private Provider<NetworkDatabaseOrganizationSyncedDataSource>
      networkDatabaseOrganizationSyncedDataSourceProvider;

  private Provider<NetworkReaderDataStore> networkReaderDataStoreProvider;

  private Provider<DatabaseReaderWriteOnlyDataStore> databaseReaderWriteOnlyDataStoreProvider;

  private Provider<NetworkDatabaseReaderSyncedDataSource>
      networkDatabaseReaderSyncedDataSourceProvider;

  /**
   * One SupportSQLiteDatabase per component. The organization, capability, device credential and
   * reader stores and PersistedSession all read and write it.
   */
  private Provider<SupportSQLiteDatabase> provideSupportSqliteDatabaseProvider;

  private Provider<NetworkOtaUpdateParameterizedDataSource>
      networkOtaUpdateParameterizedDataSourceProvider;

  private Provider<SoftwareUpdateSyncedDataSource> softwareUpdateSyncedDataSourceProvider;

  private Provider<OrganizationService> organizationServiceProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<UniKeyProtocolCallbackManager> uniKeyProtocolCallbackManagerProvider;

  private Provider<PendingCommandDeque> pendingCommandDequeProvider;

  private Provider<PersistedSession> persistedSessionProvider;

  /**
   * Unscoped, so each get() builds a new Database from the Context and the account-backed account
   * provider.
   */
  private Provider<Database> provideDatabaseProvider;

  /**
   * Created as an empty DelegateFactory and given its real DoubleCheck provider near the end of
   * initialize. A get() on it before setDelegate throws IllegalStateException.
   */
  private Provider<DataDelegateUniKeyMobileDevice> dataDelegateUniKeyMobileDeviceProvider;

  private Provider<DataDelegate> provideDataDelegateProvider;

  private Provider<CryptoDelegate> cryptoDelegateProvider;

  private Provider<DefaultSdkDataStore> defaultSdkDataStoreProvider;

  private Provider<Secret.Builder> builderProvider;

  private Provider<UniKeyDefaultProtocolMachine> uniKeyDefaultProtocolMachineProvider;

  /**
   * Built by the Bluetooth module from the data delegate placeholder. It therefore resolves to the
   * same single DataDelegateUniKeyMobileDevice as provideDataDelegateProvider.
   */
  private Provider<UniKeyMobileDevice> provideInteractionStateStoreProvider;

  private Provider<BluetoothServiceClient> bluetoothServiceClientProvider;

  /**
   * Handed to ReaderService. It is unscoped, so each get() yields a new AdvertisingService.
   * services() builds its own instance through getAdvertisingService instead of this field.
   */
  private Provider<AdvertisingService> advertisingServiceProvider;

  private Provider<Observable<Notification>>
      provideBluetoothDisabledReceiverWrappingObservableProvider;

  /**
   * Both Completable checks are unscoped, and each is built over its own BluetoothAdapter single
   * factory instance. Only ReaderService receives them.
   */
  private Provider<Completable> provideBleCurrentlyEnabledCompletableProvider;

  private Provider<Completable> provideAdvertisingSupportedCompletableProvider;

  private Provider<ReaderService> readerServiceProvider;

  /**
   * Unscoped account provider over AccountStore. The Database, the authenticated header provider
   * and the data delegate all receive it through raw casts.
   */
  private Provider<AccountStoreBackedAccountProvider> accountStoreBackedAccountProvider;

  private Provider<AccountService> accountServiceProvider;

  private Provider<NetworkUpgradeInfoSource> networkUpgradeInfoSourceProvider;

  private Provider<UniKeyDatabase> uniKeyDatabaseProvider;

  private Provider<SupportSQLiteOpenHelper.Configuration>
      provideSQLiteOpenHelperConfigurationProvider;

  private Provider<SupportSQLiteOpenHelper.Factory>
      providesSupportSQLiteOpenHelperFactoryProvider;

  /**
   * SingleCheck keeps one Moshi per component, used only by the base Retrofit.
   */
  private Provider<Moshi> provideMoshiProvider;

  /**
   * Unscoped String computed from ApplicationInfo. It configures the base Retrofit and is also the
   * input for the GATT service UUID.
   */
  private Provider<String> provideVersionedBaseUrlProvider;

  private Provider<Retrofit> provideBaseRetrofitProvider;

  private Provider<OkHttpClient> provideBaseOkHttpClientProvider;

  /**
   * Header provider for account-authenticated calls, built from the account provider and the
   * Context. Only provideUniKeyInterceptorProvider uses it.
   */
  private Provider<SmartReaderAuthHeaderProvider> smartReaderAuthHeaderProvider;

  private Provider<ServerInfoService> provideServerInfoClientProvider;

  private Provider<NonceService> provideNonceClientProvider;

  /**
   * String store over SharedPreferences. It is the only input of UniKeyCertificateStore.
   */
  private Provider<SimpleStringStore> provideServerPublicCertSharedPreferenceManagerProvider;

  private Provider<UniKeyCertificateStore> uniKeyCertificateStoreProvider;

  /**
   * Nonce interceptor for authenticated traffic. The ...2 twin uses the application header
   * provider instead. Both share the server info client, the nonce client and the one certificate
   * store.
   */
  private Provider<NonceAuthInterceptor> provideUniKeyInterceptorProvider;

  /**
   * Retrofit for calls that need a stored account: the base Retrofit combined with the
   * authenticated OkHttpClient. It backs the admin client and the device credential client.
   */
  private Provider<Retrofit> provideAuthRetrofitProvider;

  /**
   * Unscoped ApplicationAuthHeaderProvider. provideUnathenticatedHeaderProvider wraps it in
   * SingleCheck and casts it to AuthHeaderProvider, so the unauthenticated interceptor gets one
   * cached instance.
   */
  private Provider<ApplicationAuthHeaderProvider> unauthenticatedHeaderProvider;

  private Provider<AuthHeaderProvider> provideUnathenticatedHeaderProvider;

  /**
   * Interceptor and OkHttpClient for the unauthenticated stack. They mirror the authenticated pair
   * and differ only in the header provider.
   */
  private Provider<NonceAuthInterceptor> provideUniKeyInterceptorProvider2;

  private Provider<OkHttpClient> provideAuthorizationEnabledOkHttpClientProvider2;

  /**
   * Retrofit whose requests carry only application credentials. It backs device registration and
   * the login-time admin client.
   */
  private Provider<Retrofit> provideUnauthRetrofitProvider;

  /**
   * Admin client over the unauthenticated Retrofit. AccountService is its only consumer.
   */
  private Provider<AdminClient> provideUnauthOrganizationClientProvider;

  /**
   * Private, so construction goes through Builder.build(), which has already rejected null or
   * missing inputs.
   */
  private DaggerSdkComponent(
      ApiClientModule module,
      Context context,
      Configuration configuration,
      ApplicationInfo info) {
    // Only providers are created here; nothing calls get(). Services and their dependencies are
    // built on first demand, usually from services().
    initialize(module, context, configuration, info);
  }

  /**
   * Each call returns a new Builder. Each build() creates an independent component with its own
   * singletons.
   */
  public static SdkComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Creates a new AdvertisingService on every call. It reuses the component's single
   * BluetoothServiceClient, matching one get() on advertisingServiceProvider.
   */
  private AdvertisingService getAdvertisingService() {
    return new AdvertisingService(bluetoothServiceClientProvider.get());
  }

  /**
   * Order matters here. Each create call captures the current value of the fields passed to it, so
   * a provider must be assigned before any line that uses it. An assignment moved below its first
   * use would hand that factory a null dependency. The data delegate is the one forward reference,
   * and it goes through a DelegateFactory.
   */
  private void initialize(
      final ApiClientModule module,
      final Context context,
      final Configuration configuration,
      final ApplicationInfo info) {
    this.contextProvider = InstanceFactory.create(context);
    // Unscoped preferences provider, shared by AccountStore, SharedPreferenceStore and the
    // certificate string store.
    this.sharedPreferencesProvider =
        CommonSDKModule_SharedPreferencesFactory.create(contextProvider);
    // Unscoped. The account provider, persisted session, account service, device credential
    // service and default data store each get their own AccountStore object.
    this.accountStoreProvider =
        AccountStore_Factory.create(contextProvider, sharedPreferencesProvider);
    // SingleCheck caches the first value but takes no lock, so threads racing on the first get()
    // may each build one. DoubleCheck synchronizes and guarantees exactly one instance per
    // component.
    this.provideSQLiteOpenHelperConfigurationProvider =
        SingleCheck.provider(
            DataModule_ProvideSQLiteOpenHelperConfigurationFactory.create(
                contextProvider, SmartReaderSqliteOpenHelperCallback_Factory.create()));
    this.providesSupportSQLiteOpenHelperFactoryProvider =
        SingleCheck.provider(DataModule_ProvidesSupportSQLiteOpenHelperFactoryFactory.create());
    // The database needs both the helper configuration, built with
    // SmartReaderSqliteOpenHelperCallback, and the helper factory. All three are SingleCheck,
    // giving one of each per component.
    this.provideSupportSqliteDatabaseProvider =
        SingleCheck.provider(
            DataModule_ProvideSupportSqliteDatabaseFactory.create(
                provideSQLiteOpenHelperConfigurationProvider,
                providesSupportSQLiteOpenHelperFactoryProvider));
    this.accountStoreBackedAccountProvider =
        AccountStoreBackedAccountProvider_Factory.create(accountStoreProvider);
    // Raw (Provider) casts like this one pass a provider of a concrete class where a provider of a
    // related type is expected. The unchecked cast compiles because Provider<T> is invariant in T.
    this.provideDatabaseProvider =
        CommonDataModule_ProvideDatabaseFactory.create(
            contextProvider, (Provider) accountStoreBackedAccountProvider);
    // Unscoped. AccountService receives a new PersistedSession from each get(), built over the
    // shared SQLite database, an AccountStore and a Database.
    this.persistedSessionProvider =
        PersistedSession_Factory.create(
            contextProvider,
            provideSupportSqliteDatabaseProvider,
            accountStoreProvider,
            provideDatabaseProvider);
    this.provideMoshiProvider =
        SingleCheck.provider(CommonNetworkModule_ProvideMoshiFactory.create());
    this.applicationInfoProvider = InstanceFactory.create(info);
    // Recomputed from ApplicationInfo on every get(), because this provider is not cached.
    this.provideVersionedBaseUrlProvider =
        BaseNetworkModule_ProvideVersionedBaseUrlFactory.create(applicationInfoProvider);
    this.provideBaseRetrofitProvider =
        SingleCheck.provider(
            CommonNetworkModule_ProvideBaseRetrofitFactory.create(
                provideMoshiProvider, provideVersionedBaseUrlProvider));
    // Holds the logging interceptor. Both the authenticated and the unauthenticated clients are
    // built on top of this one base client.
    this.provideBaseOkHttpClientProvider =
        SingleCheck.provider(
            CommonNetworkModule_ProvideBaseOkHttpClientFactory.create(
                CommonNetworkModule_ProvideHttpLoggingInterceptorFactory.create()));
    this.smartReaderAuthHeaderProvider =
        SmartReaderAuthHeaderProvider_Factory.create(
            (Provider) accountStoreBackedAccountProvider, contextProvider);
    // Server info and nonce clients come from the base Retrofit. Taking them from the
    // authenticated Retrofit would form a cycle, since that Retrofit needs the interceptor that
    // needs these clients.
    this.provideServerInfoClientProvider =
        SingleCheck.provider(
            CommonApiClientModule_ProvideServerInfoClientFactory.create(provideBaseRetrofitProvider));
    this.provideNonceClientProvider =
        SingleCheck.provider(
            CommonApiClientModule_ProvideNonceClientFactory.create(provideBaseRetrofitProvider));
    this.provideServerPublicCertSharedPreferenceManagerProvider =
        CommonDataModule_ProvideServerPublicCertSharedPreferenceManagerFactory.create(
            sharedPreferencesProvider);
    // DoubleCheck makes the certificate store a single instance. Both interceptors and the data
    // delegate share its state.
    this.uniKeyCertificateStoreProvider =
        DoubleCheck.provider(
            UniKeyCertificateStore_Factory.create(
                provideServerPublicCertSharedPreferenceManagerProvider));
    this.provideUniKeyInterceptorProvider =
        SingleCheck.provider(
            AuthNetworkModule_ProvideUniKeyInterceptorFactory.create(
                smartReaderAuthHeaderProvider,
                provideServerInfoClientProvider,
                provideNonceClientProvider,
                uniKeyCertificateStoreProvider));
    // The authenticated client is the base client plus the account-driven nonce interceptor. It is
    // cached, so every authenticated call shares one client.
    this.provideAuthorizationEnabledOkHttpClientProvider =
        SingleCheck.provider(
            AuthNetworkModule_ProvideAuthorizationEnabledOkHttpClientFactory.create(
                provideBaseOkHttpClientProvider,
                provideUniKeyInterceptorProvider));
    this.provideAuthRetrofitProvider =
        SingleCheck.provider(
            AuthNetworkModule_ProvideAuthRetrofitFactory.create(
                provideBaseRetrofitProvider,
                provideAuthorizationEnabledOkHttpClientProvider));
    // This admin client is shared by the organization, reader and OTA sources, the data delegate
    // and the reader service.
    this.provideOrganizationClientProvider =
        SingleCheck.provider(
            ApiClientModule_ProvideOrganizationClientFactory.create(
                module, provideAuthRetrofitProvider));
    // Unscoped UniKeyDatabase over the Database provider and the Context. Each consumer (account,
    // device credential, reader, network credential source, default data store) gets a new one per
    // get().
    this.uniKeyDatabaseProvider =
        UniKeyDatabase_Factory.create(provideDatabaseProvider, contextProvider);
    this.unauthenticatedHeaderProvider =
        ApplicationAuthHeaderProvider_Factory.create(applicationInfoProvider);
    this.provideUnathenticatedHeaderProvider =
        SingleCheck.provider((Provider) unauthenticatedHeaderProvider);
    // Same server info client, nonce client and certificate store as the authenticated
    // interceptor. Only the header provider differs.
    this.provideUniKeyInterceptorProvider2 =
        SingleCheck.provider(
            UnauthNetworkModule_ProvideUniKeyInterceptorFactory.create(
                provideUnathenticatedHeaderProvider,
                provideServerInfoClientProvider,
                provideNonceClientProvider,
                uniKeyCertificateStoreProvider));
    this.provideAuthorizationEnabledOkHttpClientProvider2 =
        SingleCheck.provider(
            UnauthNetworkModule_ProvideAuthorizationEnabledOkHttpClientFactory.create(
                provideBaseOkHttpClientProvider,
                provideUniKeyInterceptorProvider2));
    this.provideUnauthRetrofitProvider =
        SingleCheck.provider(
            UnauthNetworkModule_ProvideUnauthRetrofitFactory.create(
                provideBaseRetrofitProvider,
                provideAuthorizationEnabledOkHttpClientProvider2));
    // Registration goes through the unauthenticated Retrofit, so its requests carry the
    // application header rather than an account-based one.
    this.provideDeviceRegistrationClientProvider =
        SingleCheck.provider(
            ApiClientModule_ProvideDeviceRegistrationClientFactory.create(
                module, provideUnauthRetrofitProvider));
    // Login, like registration, runs before an account is stored and so goes through the
    // unauthenticated Retrofit.
    this.provideUnauthOrganizationClientProvider =
        SingleCheck.provider(
            ApiClientModule_ProvideUnauthOrganizationClientFactory.create(
                module, provideUnauthRetrofitProvider));
    // DoubleCheck singleton. Unlike the other services, it gets the unauthenticated admin client,
    // along with an AccountStore, persisted sessions and UniKeyDatabase.
    this.accountServiceProvider =
        DoubleCheck.provider(
            AccountService_Factory.create(
                accountStoreProvider,
                (Provider) persistedSessionProvider,
                provideUnauthOrganizationClientProvider,
                uniKeyDatabaseProvider));
    // Device credential calls use the authenticated Retrofit, so they need a stored account.
    this.provideDeviceCredentialClientProvider =
        SingleCheck.provider(
            ApiClientModule_ProvideDeviceCredentialClientFactory.create(
                module, provideAuthRetrofitProvider));
    // DoubleCheck, so one network credential source is shared. It reaches the server through the
    // authenticated credential client and also uses UniKeyDatabase.
    this.networkDeviceCredentialDataSourceProvider =
        DoubleCheck.provider(
            NetworkDeviceCredentialDataSource_Factory.create(
                provideDeviceCredentialClientProvider, uniKeyDatabaseProvider));
    this.databaseOrganizationDataStoreProvider =
        DatabaseOrganizationDataStore_Factory.create(provideSupportSqliteDatabaseProvider);
    // The device credential store gets this cached binding. The organization synced source below
    // receives the unwrapped factory, and so a new store per get().
    this.bindDatabaseOrganizationDataStoreProvider =
        SingleCheck.provider((Provider) databaseOrganizationDataStoreProvider);
    this.databaseCapabilityDataStoreProvider =
        DatabaseCapabilityDataStore_Factory.create(provideSupportSqliteDatabaseProvider);
    this.bindCapabilityDataStoreProvider =
        SingleCheck.provider((Provider) databaseCapabilityDataStoreProvider);
    // Device credential store over the SQLite database plus the cached organization and capability
    // stores.
    this.databaseDeviceCredentialDataStoreProvider =
        DatabaseDeviceCredentialDataStore_Factory.create(
            provideSupportSqliteDatabaseProvider,
            bindDatabaseOrganizationDataStoreProvider,
            bindCapabilityDataStoreProvider);
    this.bindDatabaseDeviceCredentialDataStoreProvider =
        SingleCheck.provider((Provider) databaseDeviceCredentialDataStoreProvider);
    this.bindSyncDataSourceObservableFactoryProvider =
        SingleCheck.provider((Provider) CacheFirstSyncedDataSourceObservableFactory_Factory.create());
    // Pairs the network credential source with the database store under the shared cache-first
    // factory. It is unscoped, so the DoubleCheck DeviceCredentialService keeps the one instance
    // made for it.
    this.networkDatabaseDeviceCredentialSyncedDataStoreProvider =
        NetworkDatabaseDeviceCredentialSyncedDataStore_Factory.create(
            (Provider) networkDeviceCredentialDataSourceProvider,
            bindDatabaseDeviceCredentialDataStoreProvider,
            bindSyncDataSourceObservableFactoryProvider);
    this.sharedPreferenceStoreProvider =
        SharedPreferenceStore_Factory.create(sharedPreferencesProvider);
    // DoubleCheck singleton. It combines unauthenticated registration, the authenticated
    // credential client, the synced credential store, AccountStore, UniKeyDatabase and the
    // SharedPreferences-backed store.
    this.deviceCredentialServiceProvider =
        DoubleCheck.provider(
            DeviceCredentialService_Factory.create(
                provideDeviceRegistrationClientProvider,
                provideDeviceCredentialClientProvider,
                accountStoreProvider,
                (Provider) networkDatabaseDeviceCredentialSyncedDataStoreProvider,
                uniKeyDatabaseProvider,
                sharedPreferenceStoreProvider));
    // Network organization source over the authenticated admin client, exposed through the cached
    // DataSource binding.
    this.networkOrganizationDataSourceProvider =
        NetworkOrganizationDataSource_Factory.create(provideOrganizationClientProvider);
    this.bindOrganizationDataStoreProvider =
        SingleCheck.provider((Provider) networkOrganizationDataSourceProvider);
    // Combines the network binding, a fresh database organization store and the cache-first
    // factory. Each get() builds a new synced source.
    this.networkDatabaseOrganizationSyncedDataSourceProvider =
        NetworkDatabaseOrganizationSyncedDataSource_Factory.create(
            bindOrganizationDataStoreProvider,
            databaseOrganizationDataStoreProvider,
            bindSyncDataSourceObservableFactoryProvider);
    // Reader data follows the same pattern. The network store reads through the admin client, the
    // database store writes locally, and the synced source joins them under the cache-first
    // factory.
    this.networkReaderDataStoreProvider =
        NetworkReaderDataStore_Factory.create(provideOrganizationClientProvider);
    this.bindNetworkReaderDataStoreProvider =
        SingleCheck.provider((Provider) networkReaderDataStoreProvider);
    this.databaseReaderWriteOnlyDataStoreProvider =
        DatabaseReaderWriteOnlyDataStore_Factory.create(provideSupportSqliteDatabaseProvider);
    this.bindDatabaseReaderDataStoreProvider =
        SingleCheck.provider((Provider) databaseReaderWriteOnlyDataStoreProvider);
    this.networkDatabaseReaderSyncedDataSourceProvider =
        NetworkDatabaseReaderSyncedDataSource_Factory.create(
            bindNetworkReaderDataStoreProvider,
            bindDatabaseReaderDataStoreProvider,
            bindSyncDataSourceObservableFactoryProvider);
    // The OTA source is parameterized by a String and yields GetSoftwareUpdateResponse through the
    // admin client.
    this.networkOtaUpdateParameterizedDataSourceProvider =
        NetworkOtaUpdateParameterizedDataSource_Factory.create(
            provideOrganizationClientProvider);
    this.bindParameterizedDataSourceProvider =
        SingleCheck.provider((Provider) networkOtaUpdateParameterizedDataSourceProvider);
    // Unscoped. OrganizationService and NetworkUpgradeInfoSource each get their own synced OTA
    // source.
    this.softwareUpdateSyncedDataSourceProvider =
        SoftwareUpdateSyncedDataSource_Factory.create(bindParameterizedDataSourceProvider);
    // DoubleCheck singleton over the organization, reader and software update synced sources.
    this.organizationServiceProvider =
        DoubleCheck.provider(
            OrganizationService_Factory.create(
                (Provider) networkDatabaseOrganizationSyncedDataSourceProvider,
                (Provider) networkDatabaseReaderSyncedDataSourceProvider,
                softwareUpdateSyncedDataSourceProvider));
    // One callback manager per component, built with a Handler from the common SDK module. The
    // protocol machine and ReaderService share it.
    this.uniKeyProtocolCallbackManagerProvider =
        DoubleCheck.provider(
            UniKeyProtocolCallbackManager_Factory.create(CommonSDKModule_ProvideHandlerFactory.create()));
    // The cycle this placeholder breaks: data delegate → BluetoothServiceClient → service
    // configuration → protocol machine → provideDataDelegateProvider → this field. Creating it
    // empty lets those providers be built first.
    this.dataDelegateUniKeyMobileDeviceProvider =
        new DelegateFactory<>();
    // DataDelegate view of the same object. DoubleCheck over the placeholder resolves it on first
    // get(), after initialize has set the delegate.
    this.provideDataDelegateProvider =
        DoubleCheck.provider(
            BluetoothModule_ProvideDataDelegateFactory.create(
                dataDelegateUniKeyMobileDeviceProvider));
    // The crypto delegate is shared by the Secret builder and the protocol machine. The pending
    // command deque below is shared by the protocol machine and the data delegate.
    this.cryptoDelegateProvider = DoubleCheck.provider(CryptoDelegateFactory.getInstance());
    this.pendingCommandDequeProvider =
        DoubleCheck.provider(PendingCommandDequeFactory.getInstance());
    // One DefaultSdkDataStore built from AccountStore and UniKeyDatabase. The Secret builder,
    // protocol machine and ReaderService share it.
    this.defaultSdkDataStoreProvider =
        DoubleCheck.provider(
            DefaultSdkDataStore_Factory.create(accountStoreProvider, uniKeyDatabaseProvider));
    // Unscoped, so each protocol machine built receives a new Secret.Builder.
    this.builderProvider =
        SecretBuilderFactory.create(
            provideDataDelegateProvider, cryptoDelegateProvider, (Provider) defaultSdkDataStoreProvider);
    // Unscoped. Its only consumer here is the DoubleCheck service configuration below, which takes
    // it from this provider.
    this.uniKeyDefaultProtocolMachineProvider =
        UniKeyDefaultProtocolMachineFactory.create(
            provideDataDelegateProvider,
            cryptoDelegateProvider,
            uniKeyProtocolCallbackManagerProvider,
            (Provider) pendingCommandDequeProvider,
            builderProvider,
            (Provider) defaultSdkDataStoreProvider);
    // Wraps the caller's Configuration. Only the Bluetooth service configuration reads it.
    this.configurationProvider = InstanceFactory.create(configuration);
    // The GATT service UUID is provided by the Bluetooth module from the versioned base URL, not
    // from Configuration.
    this.provideGattServiceUUIDProvider =
        BluetoothModule_ProvideGattServiceUUIDFactory.create(provideVersionedBaseUrlProvider);
    this.provideUKBServiceConfigurationProvider =
        DoubleCheck.provider(
            CommonBluetoothModule_ProvideUKBServiceConfigurationFactory.create(
                CommonBluetoothModule_ProvideAdvertiseSettingsBuilderFactory.create(),
                CommonBluetoothModule_ProvideScanSettingsBuilderFactory.create(),
                (Provider) uniKeyDefaultProtocolMachineProvider,
                configurationProvider,
                provideGattServiceUUIDProvider));
    // One BluetoothServiceClient per component. The data delegate, advertisingServiceProvider and
    // getAdvertisingService all use it.
    this.bluetoothServiceClientProvider =
        DoubleCheck.provider(
            BluetoothServiceClient_Factory.create(
                contextProvider, provideUKBServiceConfigurationProvider));
    // Unscoped upgrade info source over the synced OTA source. The data delegate is its only
    // consumer.
    this.networkUpgradeInfoSourceProvider =
        NetworkUpgradeInfoSource_Factory.create(softwareUpdateSyncedDataSourceProvider);
    // The data delegate depends on providers created above that in turn need it, so it is wired late.
    DelegateFactory.setDelegate(
        dataDelegateUniKeyMobileDeviceProvider,
        DoubleCheck.provider(
            DataDelegateUniKeyMobileDevice_Factory.create(
                contextProvider,
                (Provider) accountStoreBackedAccountProvider,
                (Provider) bluetoothServiceClientProvider,
                uniKeyCertificateStoreProvider,
                (Provider) networkUpgradeInfoSourceProvider,
                (Provider) pendingCommandDequeProvider,
                provideOrganizationClientProvider)));
    // Resolves through the placeholder, so it must come after setDelegate only for get() calls,
    // not for this assignment.
    this.provideInteractionStateStoreProvider =
        DoubleCheck.provider(
            BluetoothModule_ProvideInteractionStateStoreFactory.create(
                dataDelegateUniKeyMobileDeviceProvider));
    // Unscoped provider of AdvertisingService over the single Bluetooth client. Only ReaderService
    // receives it.
    this.advertisingServiceProvider =
        AdvertisingService_Factory.create((Provider) bluetoothServiceClientProvider);
    // Notification observable built from the Context. It is unscoped, so each get() creates a new
    // observable.
    this.provideBluetoothDisabledReceiverWrappingObservableProvider =
        BluetoothModule_ProvideBluetoothDisabledReceiverWrappingObservableFactory.create(
            contextProvider);
    // Each Completable has its own BluetoothAdapter single factory instance, and neither is
    // cached.
    this.provideBleCurrentlyEnabledCompletableProvider =
        BluetoothModule_ProvideBleCurrentlyEnabledCompletableFactory.create(
            BluetoothModule_ProvidesBluetoothAdapterSingleFactory.create());
    this.provideAdvertisingSupportedCompletableProvider =
        BluetoothModule_ProvideAdvertisingSupportedCompletableFactory.create(
            BluetoothModule_ProvidesBluetoothAdapterSingleFactory.create());
    // DoubleCheck singleton with the widest set of inputs. It comes last because it needs the
    // interaction state store, which is assigned only after the data delegate is wired.
    this.readerServiceProvider =
        DoubleCheck.provider(
            ReaderService_Factory.create(
                uniKeyProtocolCallbackManagerProvider,
                provideInteractionStateStoreProvider,
                provideOrganizationClientProvider,
                (Provider) defaultSdkDataStoreProvider,
                (Provider) networkDatabaseReaderSyncedDataSourceProvider,
                uniKeyDatabaseProvider,
                advertisingServiceProvider,
                provideBluetoothDisabledReceiverWrappingObservableProvider,
                provideBleCurrentlyEnabledCompletableProvider,
                provideAdvertisingSupportedCompletableProvider));
  }

  /**
   * Each call returns a new Services object. Example: two calls yield the same AccountService,
   * DeviceCredentialService, OrganizationService and ReaderService, but two distinct
   * AdvertisingService objects, both over the single BluetoothServiceClient.
   */
  @Override
  public UniKey.Services services() {
    // These get() calls are where the graph is first built. The data delegate placeholder has
    // already been set by then, because initialize finished in the constructor.
    return new UniKey.Services(
        accountServiceProvider.get(),
        deviceCredentialServiceProvider.get(),
        organizationServiceProvider.get(),
        readerServiceProvider.get(),
        getAdvertisingService());
  }

  /**
   * Collects the three required inputs. Each setter returns this so calls can be chained.
   */
  private static final class Builder implements SdkComponent.Builder {
    /**
     * Stays null until its setter runs, and build() rejects any value still null.
     */
    private Context context;

    private Configuration configuration;

    private ApplicationInfo applicationInfo;

    private Builder() {}

    /**
     * checkNotNull throws NullPointerException on a null argument, so bad input fails here rather
     * than at build(). A second call overwrites the first value. The other two setters behave the
     * same way.
     */
    @Override
    public Builder context(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder configuration(Configuration configuration) {
      this.configuration = Preconditions.checkNotNull(configuration);
      return this;
    }

    @Override
    public Builder applicationInfo(ApplicationInfo applicationInfo) {
      this.applicationInfo = Preconditions.checkNotNull(applicationInfo);
      return this;
    }

    /**
     * Example: builder().context(ctx).configuration(cfg).build() passes the first two checks, then
     * throws IllegalStateException naming ApplicationInfo. Calling build() again on a complete
     * builder gives a second, independent component.
     */
    @Override
    public SdkComponent build() {
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(configuration, Configuration.class);
      Preconditions.checkBuilderRequirement(applicationInfo, ApplicationInfo.class);
      // A new ApiClientModule per build, so separate components never share a module instance.
      return new DaggerSdkComponent(new ApiClientModule(), context, configuration, applicationInfo);
    }
  }
}
