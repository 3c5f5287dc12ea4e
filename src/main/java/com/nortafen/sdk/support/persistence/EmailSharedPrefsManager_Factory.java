/*
 * Dagger factory that builds a new EmailSharedPrefsManager on each get(), passing in whatever
 * SimpleStringStore its provider returns at that moment. create and newInstance are the static
 * entry points.
 */
package com.nortafen.sdk.support.persistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmailSharedPrefsManager_Factory implements Factory<EmailSharedPrefsManager> {
  private final Provider<SimpleStringStore> storeProvider;

  public EmailSharedPrefsManager_Factory(Provider<SimpleStringStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public EmailSharedPrefsManager get() {
    return newInstance(storeProvider.get());
  }

  public static EmailSharedPrefsManager_Factory create(Provider<SimpleStringStore> storeProvider) {
    return new EmailSharedPrefsManager_Factory(storeProvider);
  }

  public static EmailSharedPrefsManager newInstance(SimpleStringStore store) {
    return new EmailSharedPrefsManager(store);
  }
}
