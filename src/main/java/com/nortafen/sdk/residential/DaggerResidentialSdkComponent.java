/*
 * Builds the residential SDK's object graph by hand and exposes it through services(), which
 * returns a session manager, a hardware manager and a key service. The builder collects a context,
 * a configuration, a base URL, application info and two modules. The constructor stores the
 * context and configuration, and initialize() wires every provider once, in dependency order.
 * Providers wrapped in DoubleCheck or SingleCheck keep one value for the component's lifetime, so
 * the Retrofit client, API clients, certificate store and data stores are shared. The three
 * services, and the objects the private getters build, are created anew per call.
 */
package com.nortafen.sdk.residential;

import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.moshi.Moshi;
import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.commercial.network.AccountStoreBackedAccountProvider;
import com.nortafen.sdk.commercial.network.AccountStoreBackedAccountProvider_Factory;
import com.nortafen.sdk.commercial.persistence.AccountStore;
import com.nortafen.sdk.commercial.persistence.AccountStore_Factory;
import com.nortafen.sdk.common.dagger.CommonDataModule_ProvideDatabaseFactory;
import com.nortafen.sdk.common.dagger.CommonDataModule_ProvideServerPublicCertSharedPreferenceManagerFactory;
import com.nortafen.sdk.common.dagger.CommonNetworkModule_ProvideBaseRetrofitFactory;
import com.nortafen.sdk.common.dagger.CommonNetworkModule_ProvideMoshiFactory;
import com.nortafen.sdk.common.dagger.CommonSDKModule_ProvideHandlerFactory;
import com.nortafen.sdk.common.dagger.CommonSDKModule_ProvidesDeviceNameFactory;
import com.nortafen.sdk.common.dagger.CommonSDKModule_SharedPreferencesFactory;
import com.nortafen.sdk.common.dagger.swapablemodules.CommonApiClientModule_ProvideNonceClientFactory;
import com.nortafen.sdk.common.dagger.swapablemodules.CommonApiClientModule_ProvideServerInfoClientFactory;
import com.nortafen.sdk.common.sync.ClearableDataStore;
import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.residential.auth.SessionAuthentication;
import com.nortafen.sdk.residential.auth.SessionManager;
import com.nortafen.sdk.residential.auth.network.AuthNetworkMarker;
import com.nortafen.sdk.residential.dagger.ResidentialApiClientModule;
import com.nortafen.sdk.residential.dagger.ResidentialApiClientModule_ProvideHardwareClientFactory;
import com.nortafen.sdk.residential.dagger.ResidentialApiClientModule_ProvidePermissionClientFactory;
import com.nortafen.sdk.residential.dagger.ResidentialApiClientModule_ProvideUserClientFactory;
import com.nortafen.sdk.residential.hardware.HardwareManager;
import com.nortafen.sdk.residential.hardware.delegate.HardwareDataDelegate;
import com.nortafen.sdk.residential.hardware.network.LockApi;
import com.nortafen.sdk.residential.key.KeyService;
import com.nortafen.sdk.residential.key.ResidentialKeyDependencies;
import com.nortafen.sdk.residential.key.network.LocksApi;
import com.nortafen.sdk.residential.network.authorization.NonceService;
import com.nortafen.sdk.residential.network.authorization.ServerInfoService;
import com.nortafen.sdk.support.crypto.Secret;
import com.nortafen.sdk.support.crypto.SecretBuilderFactory;
import com.nortafen.sdk.support.persistence.Database;
import com.nortafen.sdk.support.persistence.DefaultSdkDataStore;
import com.nortafen.sdk.support.persistence.DefaultSdkDataStore_Factory;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.persistence.SimpleStringStore;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore_Factory;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;
import com.nortafen.sdk.support.persistence.UniKeyDatabase_Factory;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager_Factory;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegateFactory;
import com.nortafen.sdk.support.protocol.model.UniKeyDefaultProtocolMachine;
import com.nortafen.sdk.support.protocol.model.UniKeyDefaultProtocolMachineFactory;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommandDeque;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommandDequeFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerResidentialSdkComponent implements ResidentialSdkComponent {
  /**
   * Bound instances from the builder are wrapped in InstanceFactory, so get() hands back that same
   * object each time.
   */
  private Provider<ApplicationInfo> applicationInfoProvider;

  private Provider<Moshi> provideMoshiProvider;

  private Provider<String> baseUrlProvider;

  /**
   * One Retrofit built from the shared Moshi and the base URL; the nonce, server-info, user,
   * hardware and permission clients all derive from it.
   */
  private Provider<Retrofit> provideBaseRetrofitProvider;

  private Provider<NonceService> provideNonceClientProvider;

  private Provider<Context> contextProvider;

  /**
   * Not wrapped in a caching provider, so each get() calls the shared-preferences factory again
   * for the context.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<SimpleStringStore> provideServerPublicCertSharedPreferenceManagerProvider;

  private Provider<UniKeyCertificateStore> uniKeyCertificateStoreProvider;

  private Provider<ServerInfoService> provideServerInfoClientProvider;

  /**
   * Its single cached client is the one both the session manager from services() and the one from
   * authenticationServiceProvider receive.
   */
  private Provider<AuthNetworkMarker> provideUserClientProvider;

  private Provider<AccountStore> accountStoreProvider;

  private Provider<AccountStoreBackedAccountProvider> accountStoreBackedAccountProvider;

  private Provider<Database> provideDatabaseProvider;

  private Provider<UniKeyDatabase> uniKeyDatabaseProvider;

  private Provider<DefaultSdkDataStore> defaultSdkDataStoreProvider;

  /**
   * SdkDataStore is the module's view of the DoubleCheck-held DefaultSdkDataStore; session
   * storage, the key service, the hardware manager, the data delegate, the secret builder and the
   * protocol machine all read it.
   */
  private Provider<SdkDataStore> provideSdkDataStoreProvider;

  private Provider<ClearableDataStore<SessionAuthentication>> provideSessionAuthenticationDataStoreProvider;

  private Provider<DataStore<SessionAuthentication>> provideSessionAuthenticationDataProvider;

  /**
   * Not cached. The hardware and permission client factories each take this provider, and its
   * SessionManager comes from a separate call from the one services() returns.
   */
  private Provider<SessionManager> authenticationServiceProvider;

  private Provider<LockApi> provideHardwareClientProvider;

  private Provider<UniKeyProtocolCallbackManager> uniKeyProtocolCallbackManagerProvider;

  private Provider<HardwareDataDelegate> dataDelegateImplProvider;

  private Provider<CryptoDelegate> cryptoDelegateProvider;

  private Provider<PendingCommandDeque> pendingCommandDequeProvider;

  private Provider<Secret.Builder> builderProvider;

  /**
   * Left unscoped and passed whole to HardwareManager, which can call get() itself instead of
   * receiving one machine.
   */
  private Provider<UniKeyDefaultProtocolMachine> uniKeyDefaultProtocolMachineProvider;

  private Provider<LocksApi> providePermissionClientProvider;

  /**
   * Kept as plain fields because the private getters and getHardwareService() read them directly
   * rather than through providers.
   */
  private final Context context;

  private final Configuration configuration;

  /**
   * Private, so instances come only from Builder.build(), which has already null-checked every
   * argument. initialize() must run here because every getter dereferences provider fields that
   * start out null.
   */
  private DaggerResidentialSdkComponent(ResidentialApiClientModule apiClientModuleParam,
      ResidentialSdkComponent.Module moduleParam, Context contextParam,
      Configuration configurationParam, String baseUrlParam, ApplicationInfo applicationInfoParam) {
    this.context = contextParam;
    this.configuration = configurationParam;
    initialize(apiClientModuleParam, moduleParam, contextParam, configurationParam, baseUrlParam, applicationInfoParam);
  }

  public static ResidentialSdkComponent.Builder builder() {
    return new Builder();
  }

  @Override
  public ResidentialComponents.Dependencies services() {
    // Each call builds a new session manager, hardware manager and key service; what they share
    // comes from the cached providers, such as the single SdkDataStore and the API clients.
    return new ResidentialComponents.Dependencies(getAuthenticationService(), getHardwareService(), getKeyService());
  }

  private AccountStore getAccountStore() {
    // Built directly rather than through accountStoreProvider, so it is a separate AccountStore
    // from those the database providers create.
    return new AccountStore(context, getSharedPreferences());
  }

  private AccountStoreBackedAccountProvider getAccountStoreBackedAccountProvider(
      ) {
    return AccountStoreBackedAccountProvider_Factory.newInstance(getAccountStore()
        );
  }

  private SessionManager getAuthenticationService() {
    // Takes the cached user client and the cached session-authentication store, plus a device name
    // fetched on each call.
    return com.nortafen.sdk.residential.auth.SessionManagerFactory.create(provideUserClientProvider.get(), CommonSDKModule_ProvidesDeviceNameFactory.providesDeviceName(), provideSessionAuthenticationDataStoreProvider.get());
  }

  private HardwareManager getHardwareService() {
    // Most arguments are resolved now, but the protocol machine provider goes in as a raw
    // Provider, so HardwareManager receives a source of machines rather than one instance. The
    // legacy key store is freshly built for each call.
    return com.nortafen.sdk.residential.hardware.HardwareManagerFactory.create(context, configuration, provideSdkDataStoreProvider.get(), provideHardwareClientProvider.get(), uniKeyProtocolCallbackManagerProvider.get(), (Provider) uniKeyDefaultProtocolMachineProvider, pendingCommandDequeProvider.get(), getLegacyKeyStore(), provideMoshiProvider.get());
  }

  private KeyService getKeyService() {
    return com.nortafen.sdk.residential.key.KeyServiceFactory.create(provideSdkDataStoreProvider.get(), providePermissionClientProvider.get());
  }

  private ResidentialKeyDependencies getLegacyKeyStore() {
    // Pairs the context with a fresh account provider over a fresh AccountStore, both independent
    // of the provider graph.
    return new ResidentialKeyDependencies(context, getAccountStoreBackedAccountProvider());
  }

  private SharedPreferences getSharedPreferences() {
    return CommonSDKModule_SharedPreferencesFactory.sharedPreferences(context);
  }

  /**
   * Order matters: each provider receives the provider objects it depends on as references taken
   * at that moment, so every dependency field must already be assigned. Moving the Retrofit line
   * above the Moshi line, for example, would hand the Retrofit factory a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ResidentialApiClientModule apiClientModuleParam,
      final ResidentialSdkComponent.Module moduleParam, final Context contextParam,
      final Configuration configurationParam, final String baseUrlParam,
      final ApplicationInfo applicationInfoParam) {
    this.applicationInfoProvider = InstanceFactory.create(applicationInfoParam);
    // SingleCheck caches the first value it obtains and returns it afterwards; unlike DoubleCheck
    // it takes no lock, so concurrent first calls may each compute a value.
    this.provideMoshiProvider = SingleCheck.provider(CommonNetworkModule_ProvideMoshiFactory.create());
    this.baseUrlProvider = InstanceFactory.create(baseUrlParam);
    this.provideBaseRetrofitProvider = SingleCheck.provider(CommonNetworkModule_ProvideBaseRetrofitFactory.create(provideMoshiProvider, baseUrlProvider));
    this.provideNonceClientProvider = SingleCheck.provider(CommonApiClientModule_ProvideNonceClientFactory.create(provideBaseRetrofitProvider));
    this.contextProvider = InstanceFactory.create(contextParam);
    // Unwrapped: this factory and the cert-preference manager below are consulted again on each
    // get(), though the certificate store built on them is held by DoubleCheck and created once.
    this.sharedPreferencesProvider = CommonSDKModule_SharedPreferencesFactory.create(contextProvider);
    this.provideServerPublicCertSharedPreferenceManagerProvider = CommonDataModule_ProvideServerPublicCertSharedPreferenceManagerFactory.create(sharedPreferencesProvider);
    // DoubleCheck creates its value at most once per component under a lock, so every consumer
    // below shares one certificate store.
    this.uniKeyCertificateStoreProvider = DoubleCheck.provider(UniKeyCertificateStore_Factory.create(provideServerPublicCertSharedPreferenceManagerProvider));
    this.provideServerInfoClientProvider = SingleCheck.provider(CommonApiClientModule_ProvideServerInfoClientFactory.create(provideBaseRetrofitProvider));
    this.provideUserClientProvider = SingleCheck.provider(ResidentialApiClientModule_ProvideUserClientFactory.create(apiClientModuleParam, applicationInfoProvider, provideBaseRetrofitProvider, provideNonceClientProvider, uniKeyCertificateStoreProvider, provideServerInfoClientProvider));
    this.accountStoreProvider = AccountStore_Factory.create(contextProvider, sharedPreferencesProvider);
    this.accountStoreBackedAccountProvider = AccountStoreBackedAccountProvider_Factory.create(accountStoreProvider);
    // The account provider goes in as a raw Provider. The database, UniKey database and account
    // store factories stay uncached, so only DefaultSdkDataStore, held by DoubleCheck, pins one
    // instance of this chain.
    this.provideDatabaseProvider = CommonDataModule_ProvideDatabaseFactory.create(contextProvider, (Provider) accountStoreBackedAccountProvider);
    this.uniKeyDatabaseProvider = UniKeyDatabase_Factory.create(provideDatabaseProvider, contextProvider);
    this.defaultSdkDataStoreProvider = DoubleCheck.provider(DefaultSdkDataStore_Factory.create(accountStoreProvider, uniKeyDatabaseProvider));
    this.provideSdkDataStoreProvider = SingleCheck.provider(SdkDataStoreFactory.create(moduleParam, defaultSdkDataStoreProvider));
    // Session storage is layered on the single SdkDataStore: the module turns it into a clearable
    // session store, then into the plain DataStore view the API clients take, and both layers are
    // cached.
    this.provideSessionAuthenticationDataStoreProvider = SingleCheck.provider(SessionAuthenticationDataStoreFactory.create(moduleParam, provideSdkDataStoreProvider));
    this.provideSessionAuthenticationDataProvider = SingleCheck.provider(SessionAuthenticationDataFactory.create(moduleParam, provideSessionAuthenticationDataStoreProvider));
    // Passed unresolved to the two lock-API client factories below; the component caches nothing
    // here.
    this.authenticationServiceProvider = com.nortafen.sdk.residential.auth.SessionManagerFactory.create(provideUserClientProvider, CommonSDKModule_ProvidesDeviceNameFactory.create(), provideSessionAuthenticationDataStoreProvider);
    // The hardware and permission clients receive the same seven arguments, so they share the same
    // session data, session-manager provider, nonce and server-info clients and certificate store.
    this.provideHardwareClientProvider = SingleCheck.provider(ResidentialApiClientModule_ProvideHardwareClientFactory.create(apiClientModuleParam, provideBaseRetrofitProvider, provideNonceClientProvider, provideSessionAuthenticationDataProvider, authenticationServiceProvider, provideServerInfoClientProvider, uniKeyCertificateStoreProvider));
    // The callback manager is created once, with a handler from the common module; the protocol
    // machine and the hardware manager get that same manager.
    this.uniKeyProtocolCallbackManagerProvider = DoubleCheck.provider(UniKeyProtocolCallbackManager_Factory.create(CommonSDKModule_ProvideHandlerFactory.create()));
    // The data delegate is left uncached; the secret builder and the protocol machine each get it
    // as a raw Provider.
    this.dataDelegateImplProvider = com.nortafen.sdk.residential.hardware.delegate.HardwareDataDelegateFactory.create(provideSdkDataStoreProvider, provideHardwareClientProvider, uniKeyCertificateStoreProvider);
    this.cryptoDelegateProvider = DoubleCheck.provider(CryptoDelegateFactory.getInstance());
    this.pendingCommandDequeProvider = DoubleCheck.provider(PendingCommandDequeFactory.getInstance());
    // Secret.Builder and the protocol machine are uncached too. Each machine the hardware manager
    // requests is wired with the one crypto delegate, the one pending-command deque and this
    // builder provider.
    this.builderProvider = SecretBuilderFactory.create((Provider) dataDelegateImplProvider, cryptoDelegateProvider, provideSdkDataStoreProvider);
    this.uniKeyDefaultProtocolMachineProvider = UniKeyDefaultProtocolMachineFactory.create((Provider) dataDelegateImplProvider, cryptoDelegateProvider, uniKeyProtocolCallbackManagerProvider, (Provider) pendingCommandDequeProvider, builderProvider, provideSdkDataStoreProvider);
    this.providePermissionClientProvider = SingleCheck.provider(ResidentialApiClientModule_ProvidePermissionClientFactory.create(apiClientModuleParam, provideBaseRetrofitProvider, provideNonceClientProvider, provideSessionAuthenticationDataProvider, authenticationServiceProvider, provideServerInfoClientProvider, uniKeyCertificateStoreProvider));
  }

  /**
   * Collects the graph's inputs. Every setter rejects null at once with a NullPointerException, so
   * a null value fails at the setter while a value never set surfaces only in build().
   */
  private static final class Builder implements ResidentialSdkComponent.Builder {
    private ResidentialApiClientModule residentialApiClientModule;

    private ResidentialSdkComponent.Module module;

    private Context context;

    private Configuration configuration;

    private String baseUrl;

    private ApplicationInfo applicationInfo;

    private Builder() {
    }

    @Override
    public Builder residentialApiClientModule(
        ResidentialApiClientModule residentialApiClientModule) {
      this.residentialApiClientModule = Preconditions.checkNotNull(residentialApiClientModule);
      return this;
    }

    @Override
    public Builder module(ResidentialSdkComponent.Module module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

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
    public Builder baseUrl(String baseUrl) {
      this.baseUrl = Preconditions.checkNotNull(baseUrl);
      return this;
    }

    @Override
    public Builder applicationInfo(ApplicationInfo applicationInfo) {
      this.applicationInfo = Preconditions.checkNotNull(applicationInfo);
      return this;
    }

    /**
     * The api client module defaults to a new instance. The session module has no default
     * constructor, so it must be set like the bound instances, or build() throws
     * IllegalStateException naming the first missing one.
     */
    @Override
    public ResidentialSdkComponent build() {
      if (residentialApiClientModule == null) {
        this.residentialApiClientModule = new ResidentialApiClientModule();
      }
      Preconditions.checkBuilderRequirement(module, ResidentialSdkComponent.Module.class);
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(configuration, Configuration.class);
      Preconditions.checkBuilderRequirement(baseUrl, String.class);
      Preconditions.checkBuilderRequirement(applicationInfo, ApplicationInfo.class);
      return new DaggerResidentialSdkComponent(residentialApiClientModule, module, context, configuration, baseUrl, applicationInfo);
    }
  }
}
