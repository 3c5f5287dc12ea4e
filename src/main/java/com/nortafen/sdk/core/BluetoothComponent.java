/*
 * Dagger component for the Bluetooth graph, built from a certificate server and a Context. It
 * hands out UnikeyServerDependencies made from that server, an RxBleClient created from the
 * Context, and a KeyStoreHolder. Both module providers are @Singleton, so each component instance
 * reuses one client and one holder.
 */
package com.nortafen.sdk.core;

import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;
import com.nortafen.sdk.core.ble.CertificateGattServer;
import com.nortafen.sdk.core.ble.KeyStoreHolder;
import com.nortafen.sdk.injection.UnikeyServerDependencies;

import dagger.BindsInstance;
import dagger.Component;
import dagger.Provides;

import java.util.UUID;

import javax.inject.Singleton;

/** SDK-wide Bluetooth object graph. */
@Singleton
@Component(modules = BluetoothComponent.Module.class)
public interface BluetoothComponent {
  @Component.Builder interface Builder {
    /** The certificate server, as SdkComponent.unikeyProtocolCertificatesServer() provides it. */
    @BindsInstance
    Builder upcServer(CertificateGattServer upcServer);

    @BindsInstance
    Builder context(Context context);

    BluetoothComponent build();
  }

  /**
   * Each call returns a new dependencies object that shares the component's scoped client and
   * holder.
   */
  UnikeyServerDependencies bluetoothDevice();

  @dagger.Module
  class Module {
    @Singleton
    @Provides
    static RxBleClient providesRxBleClient(Context context) {
      return RxBleClient.create(context);
    }

    @Singleton
    @Provides
    static KeyStoreHolder providesUser() {
      // A new random UUID per component, fixed for that component's lifetime by the singleton
      // scope.
      return new KeyStoreHolder(
          UUID.randomUUID(),
          new NoOpCertificatesCallback());
    }
  }
}
