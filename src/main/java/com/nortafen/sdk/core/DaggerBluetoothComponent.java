/*
 * Implements BluetoothComponent. Its builder collects the certificate server and the Context,
 * checks that both were set, and constructs the component. initialize then wraps the Context in a
 * provider and builds scoped providers for the BLE client and the key store holder, which
 * bluetoothDevice() combines with the stored server on each call.
 */
package com.nortafen.sdk.core;

import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;
import com.nortafen.sdk.injection.UnikeyServerDependencies;
import com.nortafen.sdk.core.ble.CertificateGattServer;
import com.nortafen.sdk.core.ble.KeyStoreHolder;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerBluetoothComponent implements BluetoothComponent {
  private Provider<Context> contextProvider;

  private Provider<RxBleClient> providesRxBleClientProvider;

  private Provider<KeyStoreHolder> providesUserProvider;

  private final CertificateGattServer upcServer;

  private DaggerBluetoothComponent(CertificateGattServer upcServer, Context context) {
    this.upcServer = upcServer;

    // The providers are lazy, so no BLE client or UUID is created during construction.
    initialize(upcServer, context);
  }

  public static BluetoothComponent.Builder builder() {
    return new Builder();
  }


  private void initialize(final CertificateGattServer upcServerParam, final Context contextParam) {

    this.contextProvider = InstanceFactory.create(contextParam);
    // DoubleCheck caches the first result, so RxBleClient.create runs at most once per component,
    // on the first bluetoothDevice() call.
    this.providesRxBleClientProvider =
        DoubleCheck.provider(RxBleClientFactory.create(contextProvider));
    // Also cached, so every dependencies object from this component carries the same random UUID.
    this.providesUserProvider = DoubleCheck.provider(UserFactory.create());
  }

  @Override
  public UnikeyServerDependencies bluetoothDevice() {
    // A new dependencies object on every call, sharing the same client and holder across calls.
    return new UnikeyServerDependencies(upcServer, providesRxBleClientProvider.get(), providesUserProvider.get());
  }

  private static final class Builder implements BluetoothComponent.Builder {
    private CertificateGattServer upcServer;

    private Context context;

    @Override
    public Builder upcServer(CertificateGattServer upcServer) {
      this.upcServer = Preconditions.checkNotNull(upcServer);
      return this;
    }

    @Override
    public Builder context(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public BluetoothComponent build() {
      // Throws if a setter was never called; the setters themselves already reject null.
      Preconditions.checkBuilderRequirement(upcServer, CertificateGattServer.class);
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new DaggerBluetoothComponent(upcServer, context);
    }
  }
}
