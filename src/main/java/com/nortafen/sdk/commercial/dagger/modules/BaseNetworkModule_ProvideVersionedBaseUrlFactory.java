/*
 * Dagger factory for the "BaseUrl" string. get() reads ApplicationInfo from its provider and
 * returns the result of BaseNetworkModule.provideVersionedBaseUrl, rejecting null.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import com.nortafen.sdk.ApplicationInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseNetworkModule_ProvideVersionedBaseUrlFactory implements Factory<String> {
  private final Provider<ApplicationInfo> applicationInfoProvider;

  public BaseNetworkModule_ProvideVersionedBaseUrlFactory(
      Provider<ApplicationInfo> applicationInfoProvider) {
    this.applicationInfoProvider = applicationInfoProvider;
  }

  @Override
  public String get() {
    // Recomputes the string on every call, since the module method carries no scope. The result
    // depends only on appInfo.baseUrl().
    return provideVersionedBaseUrl(applicationInfoProvider.get());
  }

  public static BaseNetworkModule_ProvideVersionedBaseUrlFactory create(
      Provider<ApplicationInfo> applicationInfoProvider) {
    return new BaseNetworkModule_ProvideVersionedBaseUrlFactory(applicationInfoProvider);
  }

  /**
   * A null from the module method raises a NullPointerException with the message below.
   */
  public static String provideVersionedBaseUrl(ApplicationInfo appInfo) {
    return Preconditions.checkNotNull(BaseNetworkModule.provideVersionedBaseUrl(appInfo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
