package com.nortafen.sdk.support.bluetooth.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.nortafen.sdk.ble.util.IntentFactory;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

/**
 * Client class for configuring and interfacing with the client {@link BluetoothService}.
 */
@Singleton
public class BluetoothServiceClient implements IBluetoothServiceClient {


  /**
   * Configuration for the Bluetooth service for this session.
   */
  private static BluetoothServiceConfiguration sConfiguration;

  /**
   * Builder for Intent used to launch the {@link BluetoothService}
   */
  private static IntentFactory sIntentBuilder = new IntentFactory();

  private final Context context;

  @Inject
  BluetoothServiceClient(Context context, BluetoothServiceConfiguration configuration) {
    this.context = context;
    // Stored statically so getConfiguration() can hand it to code without a client reference; each
    // newly constructed client replaces the value for every reader.
    sConfiguration = configuration;
  }

  /**
   * Every action builds its Intent through the static factory, so a replacement set with
   * setIntentBuilder affects all instances.
   */
  private Intent buildForegroundServiceIntent(Context context) {
    return sIntentBuilder.createIntent(context, BluetoothService.class);
  }

  /**
   * Returns the configuration of the most recently constructed client, or null if none has been
   * built yet.
   */
  static BluetoothServiceConfiguration getConfiguration() {
    return sConfiguration;
  }

  /**
   * Sets the builder for Intent used to launch the {@link BluetoothService}
   *
   * @param builder Intent builder.
   */
  @VisibleForTesting
  static void setIntentBuilder(IntentFactory builder) {
    sIntentBuilder = builder;
  }

  // ------------------------------------------------------------------------------------
  // Foreground Service Methods
  // ------------------------------------------------------------------------------------

  /**
   * Start admin scanning during foreground service.
   */
  @Override
  public void startAdminScan() {
    Intent intent = buildForegroundServiceIntent(context);
    intent.setAction("com.nortafen.support.bluetooth.service.action.START_ADMIN_SCAN");

    // Uses plain startService; only startAdvertising requests a foreground start.
    context.startService(intent);
  }

  /**
   * Start advertising during foreground service.
   */
  @Override
  public void startAdvertising() {
    Intent intent = buildForegroundServiceIntent(context);
    intent.setAction("com.nortafen.support.bluetooth.service.action.START_ADVERTISING");

    // With startForegroundService on Android 8 and later, the service must call startForeground
    // shortly after starting or the system stops it.
    ContextCompat.startForegroundService(context, intent);
  }

  /**
   * Start scanning during foreground service.
   *
   * @param lockUuid - the hardwareUuid.
   */
  @Override
  public void startScan(@NotNull UUID lockUuid) {
    // Delegates with waitForNewData false.
    startScan(lockUuid, false); // Default: do not wait for new data
  }

  /**
   * Start scanning during foreground service.
   *
   * @param lockUuid - the hardwareUuid.
   * @param waitForNewData whether the scan waits for new data.
   */
  @Override
  public void startScan(@NonNull UUID lockUuid, boolean waitForNewData) {
    Intent intent = buildForegroundServiceIntent(context);
    intent.putExtra("com.nortafen.support.bluetooth.service.key.WAIT_FOR_NEW_DATA", waitForNewData);
    // The UUID travels as a string; ScanRequestArgs parses it back with UUID.fromString, and its
    // presence is what marks the request valid.
    intent.putExtra("com.nortafen.support.bluetooth.service.key.LOCK_UUID", lockUuid.toString());
    intent.setAction("com.nortafen.support.bluetooth.service.action.START_SCAN");

    context.startService(intent);
  }

  /**
   * Stop advertising during foreground service.
   */
  @Override
  public void stopAdvertising() {
    Intent intent = buildForegroundServiceIntent(context);
    intent.setAction("com.nortafen.support.bluetooth.service.action.STOP_ADVERTISING");

    context.startService(intent);
  }

  /**
   * Stop scanning during foreground service.
   */
  @Override
  public void stopScan() {
    Intent intent = buildForegroundServiceIntent(context);
    intent.setAction("com.nortafen.support.bluetooth.service.action.STOP_SCAN");

    context.startService(intent);
  }

}
