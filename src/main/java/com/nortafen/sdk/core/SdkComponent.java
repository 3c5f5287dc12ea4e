/*
 * Dagger component for the SDK graph, built from a Context and a GATT service UUID. It exposes the
 * Context and CertificateGattServer instances, which rely on the singleton BluetoothManager that
 * this module takes from the Context.
 */
package com.nortafen.sdk.core;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.nortafen.sdk.core.ble.CertificateGattServer;

import dagger.BindsInstance;
import dagger.Component;
import dagger.Provides;

import java.util.UUID;

import javax.inject.Singleton;

/**
 * SDK-wide object graph.
 */
@Singleton
@Component(modules = SdkComponent.Module.class)
public interface SdkComponent {
  @Component.Builder
  interface Builder {
    @BindsInstance
    Builder context(Context context);

    /** The UUID of the GATT service the certificate server offers. */
    @BindsInstance
    Builder serviceUuid(UUID serviceUuid);

    SdkComponent build();
  }

  Context context();

  CertificateGattServer unikeyProtocolCertificatesServer();

  @dagger.Module
  class Module {
    @Singleton @Provides
    static BluetoothManager providesBluetoothManager(Context context) {
      // The cast is needed because getSystemService(String) returns Object.
      return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }
  }
}
