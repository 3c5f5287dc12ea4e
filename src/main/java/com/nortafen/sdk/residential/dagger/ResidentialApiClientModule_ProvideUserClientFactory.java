/*
 * Adapts the module's provideUserClient to a Dagger Factory for AuthNetworkMarker. get() draws one
 * value from each of five providers and passes them to the static provideUserClient, which calls
 * the module and refuses a null result. Unlike the two lock client factories, it takes no session
 * store or session manager; it takes the application info instead.
 */
package com.nortafen.sdk.residential.dagger;

import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.residential.auth.network.AuthNetworkMarker;
import com.nortafen.sdk.residential.network.authorization.NonceService;
import com.nortafen.sdk.residential.network.authorization.ServerInfoService;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies the user client, signed with the application credentials, through the module method.
 * Every get() asks each provider again; the component wraps this factory to keep one client.
 */
public final class ResidentialApiClientModule_ProvideUserClientFactory implements Factory<AuthNetworkMarker> {
  private final ResidentialApiClientModule module;

  private final Provider<ApplicationInfo> applicationInfoProvider;

  private final Provider<Retrofit> baseRetrofitProvider;

  private final Provider<NonceService> nonceClientProvider;

  private final Provider<UniKeyCertificateStore> certificateStoreProvider;

  private final Provider<ServerInfoService> serverInfoClientProvider;

  /**
   * Stores the five providers without calling them; they are read only inside get().
   */
  public ResidentialApiClientModule_ProvideUserClientFactory(
      ResidentialApiClientModule module,
      Provider<ApplicationInfo> applicationInfoProvider,
      Provider<Retrofit> baseRetrofitProvider,
      Provider<NonceService> nonceClientProvider,
      Provider<UniKeyCertificateStore> certificateStoreProvider,
      Provider<ServerInfoService> serverInfoClientProvider) {
    this.module = module;
    this.applicationInfoProvider = applicationInfoProvider;
    this.baseRetrofitProvider = baseRetrofitProvider;
    this.nonceClientProvider = nonceClientProvider;
    this.certificateStoreProvider = certificateStoreProvider;
    this.serverInfoClientProvider = serverInfoClientProvider;
  }

  public static ResidentialApiClientModule_ProvideUserClientFactory create(
      ResidentialApiClientModule module,
      Provider<ApplicationInfo> applicationInfoProvider,
      Provider<Retrofit> baseRetrofitProvider,
      Provider<NonceService> nonceClientProvider,
      Provider<UniKeyCertificateStore> certificateStoreProvider,
      Provider<ServerInfoService> serverInfoClientProvider) {
    return new ResidentialApiClientModule_ProvideUserClientFactory(module, applicationInfoProvider, baseRetrofitProvider, nonceClientProvider, certificateStoreProvider, serverInfoClientProvider);
  }

  public static AuthNetworkMarker provideUserClient(
      ResidentialApiClientModule instance,
      ApplicationInfo applicationInfo,
      Retrofit baseRetrofit,
      NonceService nonceClient,
      UniKeyCertificateStore certificateStore,
      ServerInfoService serverInfoClient) {
    // The arguments go to the module in its declared order, with the certificate store before the
    // server info client. A null client throws NullPointerException here.
    return Preconditions.checkNotNull(
        instance.provideUserClient(applicationInfo, baseRetrofit, nonceClient, certificateStore, serverInfoClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AuthNetworkMarker get() {
    // All five providers are asked anew on each call, in argument order. A failure in an earlier
    // provider means the later ones and the module are never reached.
    return provideUserClient(module, applicationInfoProvider.get(), baseRetrofitProvider.get(), nonceClientProvider.get(), certificateStoreProvider.get(), serverInfoClientProvider.get());
  }
}
