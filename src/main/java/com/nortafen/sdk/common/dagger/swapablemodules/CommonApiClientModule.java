/*
 * Dagger module that turns the Retrofit instance bound under the name "base" into implementations
 * of two service interfaces. Each provider is @Reusable, so Dagger may cache a result but does not
 * promise a single shared instance.
 */
package com.nortafen.sdk.common.dagger.swapablemodules;

import com.nortafen.sdk.residential.network.authorization.NonceService;
import com.nortafen.sdk.residential.network.authorization.ServerInfoService;

import dagger.Provides;
import dagger.Reusable;

import javax.inject.Named;

import retrofit2.Retrofit;

/**
 * Provide Retrofit client implementations that are static.
 */
@dagger.Module
public class CommonApiClientModule {
  @Provides
  @Reusable
  static NonceService provideNonceClient(@Named("base") Retrofit retrofit) {
    // Retrofit builds the implementation from the interface's annotations, so the base URL and
    // converters come from the "base" Retrofit.
    return retrofit.create(NonceService.class);
  }

  @Provides
  @Reusable
  static ServerInfoService provideServerInfoClient(@Named("base") Retrofit retrofit) {
    return retrofit.create(ServerInfoService.class);
  }
}
