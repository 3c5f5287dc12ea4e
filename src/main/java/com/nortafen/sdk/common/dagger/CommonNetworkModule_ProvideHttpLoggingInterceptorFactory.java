/*
 * Serves the logging interceptor through one shared, stateless factory; each get() builds a new
 * BASIC-level interceptor through the module method.
 */
package com.nortafen.sdk.common.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class CommonNetworkModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private static final CommonNetworkModule_ProvideHttpLoggingInterceptorFactory INSTANCE = new CommonNetworkModule_ProvideHttpLoggingInterceptorFactory();

  public static CommonNetworkModule_ProvideHttpLoggingInterceptorFactory create() {
    return INSTANCE;
  }

  public static HttpLoggingInterceptor provideHttpLoggingInterceptor() {
    // A null interceptor is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        CommonNetworkModule.provideHttpLoggingInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideHttpLoggingInterceptor();
  }
}
