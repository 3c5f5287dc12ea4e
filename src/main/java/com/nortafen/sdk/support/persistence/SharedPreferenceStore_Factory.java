/*
 * Builds SharedPreferenceStore objects for Dagger. get() takes a SharedPreferences from the
 * injected provider and passes it through newInstance to the constructor. create wraps a provider
 * into a factory, and newInstance builds a store directly from a given SharedPreferences.
 */
package com.nortafen.sdk.support.persistence;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPreferenceStore_Factory implements Factory<SharedPreferenceStore> {
  private final Provider<SharedPreferences> preferencesProvider;

  public SharedPreferenceStore_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SharedPreferenceStore get() {
    // The provider is queried on every call, and every call constructs a new store around whatever
    // SharedPreferences it returns.
    return newInstance(preferencesProvider.get());
  }

  public static SharedPreferenceStore_Factory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new SharedPreferenceStore_Factory(preferencesProvider);
  }

  public static SharedPreferenceStore newInstance(SharedPreferences preferences) {
    return new SharedPreferenceStore(preferences);
  }
}
