/*
 * Implements SdkComponent. The builder requires a Context and a service UUID, and the component
 * stores both. It returns the Context as given and builds CertificateGattServer instances from the
 * BluetoothManager, the Context and the UUID.
 */
package com.nortafen.sdk.core;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.nortafen.sdk.core.ble.CertificateGattServer;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.UUID;

import javax.inject.Provider;

public final class DaggerSdkComponent implements SdkComponent {
  private Provider<Context> contextProvider;

  private Provider<BluetoothManager> providesBluetoothManagerProvider;

  private final Context context;

  private final UUID serviceUuid;

  private DaggerSdkComponent(Context context, UUID serviceUuid) {
    this.context = context;
    this.serviceUuid = serviceUuid;

    // Runs after the fields are assigned; the providers it creates are lazy, so no system service
    // is fetched during construction.
    initialize(context, serviceUuid);
  }

  public static SdkComponent.Builder builder() {
    return new DaggerSdkComponent.Builder();
  }

  private void initialize(final Context contextParam, final UUID serviceUuidParam) {
    this.contextProvider = InstanceFactory.create(contextParam);
    // Scoped with DoubleCheck, so the system-service lookup happens once per component, on first
    // use.
    this.providesBluetoothManagerProvider =
        DoubleCheck.provider(BluetoothManagerFactory.create(contextProvider));
  }

  @Override
  public Context context() {
    return context;
  }

  @Override
  public CertificateGattServer unikeyProtocolCertificatesServer() {
    // Not scoped: each call builds a new server, though all of them share the one cached
    // BluetoothManager.
    return new CertificateGattServer(providesBluetoothManagerProvider.get(), context, serviceUuid);
  }

  private static final class Builder implements SdkComponent.Builder {
    private Context context;

    private UUID serviceUuid;

    @Override
    public Builder context(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder serviceUuid(UUID serviceUuid) {
      this.serviceUuid = Preconditions.checkNotNull(serviceUuid);
      return this;
    }

    @Override
    public SdkComponent build() {
      Preconditions.checkBuilderRequirement(context, Context.class);
      // Both setters reject null, so these checks only catch a setter that was never called.
      Preconditions.checkBuilderRequirement(serviceUuid, UUID.class);
      return new DaggerSdkComponent(context, serviceUuid);
    }
  }
}
