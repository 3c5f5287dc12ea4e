/*
 * Keeps the server's public certificate string in an injected SimpleStringStore under one fixed
 * key, and mirrors it in memory. Once a non-null value is cached, reads no longer hit the store.
 * Writes go to the store first and then replace the cached copy.
 */
package com.nortafen.sdk.support.persistence;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/** Store for accessing and caching the UniKey backend server's public certificate. */
@Singleton
public class UniKeyCertificateStore {

  @NonNull private final String certificateKey = "SERVER_PUBLIC_CERT_KEY";
  @NonNull private final SimpleStringStore store;
  /**
   * Null means either not loaded yet or absent from the store, so while the stored value is null
   * every get reads the store again.
   */
  @Nullable private String cachedCertificate;

  /** For Dagger DI. */
  @Inject
  public UniKeyCertificateStore(
      @SuppressWarnings("CdiInjectionPointsInspection")
          @Named("ServerPubCertSharedPrefsStore")
          SimpleStringStore store) {
    this.store = store;
  }

  @Nullable
  public String getServerPublicCertificate() {
    if (cachedCertificate == null) {
      cachedCertificate = store.getData(certificateKey);
    }
    return cachedCertificate;
  }

  public void setServerPublicCertificate(@Nullable String certContents) {
    store.setData(certificateKey, certContents);

    // Updating the cache after the store write lets a later get return the new value without
    // reading it back. Setting null clears the cache, so the next get falls through to the store.
    cachedCertificate = certContents;
  }
}
