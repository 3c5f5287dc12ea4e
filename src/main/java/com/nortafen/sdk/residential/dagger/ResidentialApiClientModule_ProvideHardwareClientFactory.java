/*
 * Adapts the module's provideHardwareClient to a Dagger Factory. The constructor keeps the module
 * and six providers. get() pulls one value from each provider and hands them, with the module, to
 * the static provideHardwareClient, which calls the module and rejects a null result. The static
 * members let component code build the factory or call the module without an instance.
 */
package com.nortafen.sdk.residential.dagger;

import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.residential.auth.SessionAuthentication;
import com.nortafen.sdk.residential.auth.SessionManager;
import com.nortafen.sdk.residential.hardware.network.LockApi;
import com.nortafen.sdk.residential.network.authorization.NonceService;
import com.nortafen.sdk.residential.network.authorization.ServerInfoService;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies the session-authorized lock client through the module method, which also hands it to
 * EventCreatorJobService. Every get() asks each provider again.
 */
public final class ResidentialApiClientModule_ProvideHardwareClientFactory implements Factory<LockApi> {
  private final ResidentialApiClientModule module;

  private final Provider<Retrofit> baseRetrofitProvider;

  private final Provider<NonceService> nonceClientProvider;

  private final Provider<DataStore<SessionAuthentication>> sessionAuthenticationDatStoreProvider;

  private final Provider<SessionManager> authenticationServiceProvider;

  private final Provider<ServerInfoService> serverInfoClientProvider;

  private final Provider<UniKeyCertificateStore> certificateStoreProvider;

  /**
   * Only stores the providers without calling any, so no dependency is built until get().
   */
  public ResidentialApiClientModule_ProvideHardwareClientFactory(
      ResidentialApiClientModule module,
      Provider<Retrofit> baseRetrofitProvider,
      Provider<NonceService> nonceClientProvider,
      Provider<DataStore<SessionAuthentication>> sessionAuthenticationDatStoreProvider,
      Provider<SessionManager> authenticationServiceProvider,
      Provider<ServerInfoService> serverInfoClientProvider,
      Provider<UniKeyCertificateStore> certificateStoreProvider) {
    this.module = module;
    this.baseRetrofitProvider = baseRetrofitProvider;
    this.nonceClientProvider = nonceClientProvider;
    this.sessionAuthenticationDatStoreProvider = sessionAuthenticationDatStoreProvider;
    this.authenticationServiceProvider = authenticationServiceProvider;
    this.serverInfoClientProvider = serverInfoClientProvider;
    this.certificateStoreProvider = certificateStoreProvider;
  }

  /**
   * Does nothing but call the constructor, so the two are interchangeable.
   */
  public static ResidentialApiClientModule_ProvideHardwareClientFactory create(
      ResidentialApiClientModule module,
      Provider<Retrofit> baseRetrofitProvider,
      Provider<NonceService> nonceClientProvider,
      Provider<DataStore<SessionAuthentication>> sessionAuthenticationDatStoreProvider,
      Provider<SessionManager> authenticationServiceProvider,
      Provider<ServerInfoService> serverInfoClientProvider,
      Provider<UniKeyCertificateStore> certificateStoreProvider) {
    return new ResidentialApiClientModule_ProvideHardwareClientFactory(module, baseRetrofitProvider, nonceClientProvider, sessionAuthenticationDatStoreProvider, authenticationServiceProvider, serverInfoClientProvider, certificateStoreProvider);
  }

  /**
   * Does no work beyond the module call and the null check. An exception from the module method
   * propagates unchanged, and a null client becomes a NullPointerException with the message below.
   */
  public static LockApi provideHardwareClient(
      ResidentialApiClientModule instance,
      Retrofit baseRetrofit,
      NonceService nonceClient,
      DataStore<SessionAuthentication> sessionAuthenticationDatStore,
      SessionManager authenticationService,
      ServerInfoService serverInfoClient,
      UniKeyCertificateStore certificateStore) {
    return Preconditions.checkNotNull(
        instance.provideHardwareClient(baseRetrofit, nonceClient, sessionAuthenticationDatStore, authenticationService, serverInfoClient, certificateStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LockApi get() {
    // Java evaluates the arguments left to right, so the providers are asked in field order on
    // every call. A provider that builds a fresh object each time gives each client new
    // dependencies, and one that fails stops the call before the module runs.
    return provideHardwareClient(module, baseRetrofitProvider.get(), nonceClientProvider.get(), sessionAuthenticationDatStoreProvider.get(), authenticationServiceProvider.get(), serverInfoClientProvider.get(), certificateStoreProvider.get());
  }
}
