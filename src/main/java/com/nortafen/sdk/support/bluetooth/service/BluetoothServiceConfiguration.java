package com.nortafen.sdk.support.bluetooth.service;

import android.app.Notification;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.nortafen.sdk.advertising.AdvertiseSettingsSource;
import com.nortafen.sdk.ble.scan.ScanSettingsSpec;
import com.nortafen.sdk.ble.session.SecureChannel;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.inject.Provider;

/**
 * AutoValue generates the immutable implementation and builder. Every property except the nullable
 * notification must be set before build(), or build() throws IllegalStateException. The primitive
 * slow-device flag and delay have no default either.
 */
@AutoValue
public abstract class BluetoothServiceConfiguration {


  /**
   * Protocol machine builder for the session.
   */
  public abstract Provider<SecureChannel> getProtocolMachineBuilder();

  /**
   * Advertise settings builder.
   */
  public abstract AdvertiseSettingsSource getAdvertiseSettingsBuilder();

  /**
   * Scan settings builder.
   */
  public abstract ScanSettingsSpec getScanSettingsBuilder();

  /**
   * Whether or not the device running this library is a "slow device".
   */
  public abstract boolean isSlowDevice();

  /**
   * Persistent notification required by foreground service
   */
  @Nullable
  public abstract Notification getPersistentNotification();

  /**
   * Gets the delay time to wait for removal of the GATT Service registration.
   *
   * @return Delay in milliseconds.
   */
  public abstract long getGattServiceRegistrationDelayMs();

  /**
   * Gets the delayed gatt service uuids.
   *
   * @return list of service uuids.
   */
  public abstract List<UUID> getGattServiceUUIDs();

  /**
   * Presets an empty UUID list, so callers may skip setGattServiceUUIDs. A later call to the
   * setter replaces it. Calling build() on the generated builder directly, without this method,
   * still requires the list.
   */
  public static Builder builder() {
    return new AutoValue_BluetoothServiceConfiguration.Builder()
        .setGattServiceUUIDs(Collections.emptyList());
  }

  /**
   * Builder for BluetoothService configuration
   */
  @AutoValue.Builder
  public abstract static class Builder {

    /**
     * Sets the protocol machine builder for the session.
     *
     * @param builder Protocol machine builder.
     *
     * @return This builder for further configuration.
     */
    public abstract Builder setProtocolMachineBuilder(Provider<SecureChannel> builder);

    /**
     * Sets the advertise settings builder.
     *
     * @param builder Advertise settings builder.
     *
     * @return This builder for further configuration.
     */
    public abstract Builder setAdvertiseSettingsBuilder(AdvertiseSettingsSource builder);

    /**
     * Sets the scan settings builder.
     *
     * @param builder Scan settings builder.
     *
     * @return This builder for further configuration.
     */
    public abstract Builder setScanSettingsBuilder(ScanSettingsSpec builder);

    /**
     * Sets whether or not the device running this library is a "slow device".
     *
     * @param _setSlowDevice true if slow device, false otherwise.
     *
     * @return This builder for further configuration.
     */
    public abstract Builder setSlowDevice(boolean _setSlowDevice);

    /**
     * Sets the persistent notification required by the foreground service.
     *
     * @param notification Notification to set.
     *
     * @return This builder for further configuration.
     */
    public abstract Builder setPersistentNotification(@Nullable Notification notification);

    /**
     * Sets the delay time for removal of the GATT Service registration.
     *
     * @param timeoutInMs Delay in milliseconds.
     *
     * @return This builder for further configuration.
     */
    public abstract Builder setGattServiceRegistrationDelayMs(long timeoutInMs);

    /**
     * Sets the delayed gatt service uuids.
     *
     * @param gattServiceUUIDs list of service uuids.
     *
     * @return This builder for further configuration.
     */
    public abstract Builder setGattServiceUUIDs(List<UUID> gattServiceUUIDs);

    /**
     * Builds the configuration instance.
     *
     * @return Configuration.
     */
    public abstract BluetoothServiceConfiguration build();

  }

}
