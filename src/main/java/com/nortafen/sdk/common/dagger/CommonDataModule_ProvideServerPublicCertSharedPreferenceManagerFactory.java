/*
 * Adapts CommonDataModule.provideServerPublicCertSharedPreferenceManager to a Factory: each get()
 * resolves the SharedPreferences provider and wraps the preferences in a new
 * SharedPreferenceStore, rejecting a null result.
 */
package com.nortafen.sdk.common.dagger;

import android.content.SharedPreferences;

import com.nortafen.sdk.support.persistence.SimpleStringStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonDataModule_ProvideServerPublicCertSharedPreferenceManagerFactory implements Factory<SimpleStringStore> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public CommonDataModule_ProvideServerPublicCertSharedPreferenceManagerFactory(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SimpleStringStore get() {
    // Each call builds a new store object; nothing is cached in this class.
    return provideServerPublicCertSharedPreferenceManager(sharedPreferencesProvider.get());
  }

  public static CommonDataModule_ProvideServerPublicCertSharedPreferenceManagerFactory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CommonDataModule_ProvideServerPublicCertSharedPreferenceManagerFactory(sharedPreferencesProvider);
  }

  public static SimpleStringStore provideServerPublicCertSharedPreferenceManager(
      SharedPreferences sharedPreferences) {
    // checkNotNull turns a null store into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        CommonDataModule.provideServerPublicCertSharedPreferenceManager(sharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
