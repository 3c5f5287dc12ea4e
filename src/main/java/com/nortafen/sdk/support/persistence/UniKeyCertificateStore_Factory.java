/*
 * Dagger factory for UniKeyCertificateStore. get() takes a SimpleStringStore from the provider and
 * hands it through newInstance to the constructor, producing a new instance on each call. create
 * wraps a provider into a factory.
 */
package com.nortafen.sdk.support.persistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UniKeyCertificateStore_Factory implements Factory<UniKeyCertificateStore> {
  /**
   * Supplies the store given to the constructor; whichever provider is passed in decides which
   * SimpleStringStore backs the certificate.
   */
  private final Provider<SimpleStringStore> storeProvider;

  public UniKeyCertificateStore_Factory(Provider<SimpleStringStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public UniKeyCertificateStore get() {
    return newInstance(storeProvider.get());
  }

  public static UniKeyCertificateStore_Factory create(
      Provider<SimpleStringStore> storeProvider) {
    return new UniKeyCertificateStore_Factory(storeProvider);
  }

  public static UniKeyCertificateStore newInstance(SimpleStringStore store) {
    return new UniKeyCertificateStore(store);
  }
}
