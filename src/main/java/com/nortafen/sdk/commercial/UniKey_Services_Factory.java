/*
 * Creates the UniKey.Services holder for the dependency graph. It stores five service providers
 * and, in get, resolves each one and passes the results in the order the Services constructor
 * declares. create builds the factory from the same providers. newInstance skips the providers and
 * builds the holder from services that are already resolved. Whether get returns shared or fresh
 * instances depends only on what each provider returns.
 */
package com.nortafen.sdk.commercial;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UniKey_Services_Factory implements Factory<UniKey.Services> {
  private final Provider<AccountService> accountServiceProvider;

  private final Provider<DeviceCredentialService> deviceCredentialServiceProvider;

  private final Provider<OrganizationService> organizationServiceProvider;

  private final Provider<ReaderService> readerServiceProvider;

  private final Provider<AdvertisingService> advertisingServiceProvider;

  /**
   * Only stores the providers; no service is resolved here.
   */
  public UniKey_Services_Factory(
      Provider<AccountService> accountServiceProvider,
      Provider<DeviceCredentialService> deviceCredentialServiceProvider,
      Provider<OrganizationService> organizationServiceProvider,
      Provider<ReaderService> readerServiceProvider,
      Provider<AdvertisingService> advertisingServiceProvider) {
    this.accountServiceProvider = accountServiceProvider;
    this.deviceCredentialServiceProvider = deviceCredentialServiceProvider;
    this.organizationServiceProvider = organizationServiceProvider;
    this.readerServiceProvider = readerServiceProvider;
    this.advertisingServiceProvider = advertisingServiceProvider;
  }

  /**
   * Resolves all five providers at once, so every service exists before the holder is built. Each
   * call makes a new holder.
   */
  @Override
  public UniKey.Services get() {
    return new UniKey.Services(
        accountServiceProvider.get(), 
        deviceCredentialServiceProvider.get(), 
        organizationServiceProvider.get(), 
        readerServiceProvider.get(), 
        advertisingServiceProvider.get());
  }

  /**
   * Static counterpart of the constructor; it resolves nothing.
   */
  public static UniKey_Services_Factory create(
      Provider<AccountService> accountServiceProvider,
      Provider<DeviceCredentialService> deviceCredentialServiceProvider,
      Provider<OrganizationService> organizationServiceProvider,
      Provider<ReaderService> readerServiceProvider,
      Provider<AdvertisingService> advertisingServiceProvider) {
    return new UniKey_Services_Factory(
        accountServiceProvider,
        deviceCredentialServiceProvider,
        organizationServiceProvider,
        readerServiceProvider,
        advertisingServiceProvider);
  }

  /**
   * Builds the holder directly from resolved services, with the argument order matching get.
   */
  public static UniKey.Services newInstance(AccountService accountService,
                                            DeviceCredentialService deviceCredentialService, OrganizationService organizationService, ReaderService readerService, AdvertisingService advertisingService) {
    return new UniKey.Services(accountService, deviceCredentialService, organizationService, readerService, advertisingService);
  }
}
