/*
 * Immutable value holding everything the Bluetooth service needs: a SecureChannel provider, an
 * optional foreground notification, scan and advertise settings, GATT service UUIDs, a
 * registration delay and a slow-device flag. Instances come only from the nested Builder. Its
 * build checks that every required property was set, and equals and hashCode cover all seven
 * properties.
 */
package com.nortafen.sdk.support.bluetooth.service;

import android.app.Notification;

import androidx.annotation.Nullable;

import com.nortafen.sdk.advertising.AdvertiseSettingsSource;
import com.nortafen.sdk.ble.scan.ScanSettingsSpec;
import com.nortafen.sdk.ble.session.SecureChannel;

import java.util.List;
import java.util.UUID;

import javax.inject.Provider;

/**
 * Only persistentNotification may be null; the Builder rejects null for every other object
 * property before this constructor is reached.
 */
final class AutoValue_BluetoothServiceConfiguration extends BluetoothServiceConfiguration {

  private final Provider<SecureChannel> protocolMachineBuilder;
  private final Notification persistentNotification;
  private final ScanSettingsSpec scanSettingsBuilder;
  private final long gattServiceRegistrationDelayMs;
  private final AdvertiseSettingsSource advertiseSettingsBuilder;
  private final List<UUID> gattServiceUUIDs;
  private final boolean slowDevice;

  /**
   * Private, so Builder.build is the only caller. The UUID list reference is stored as given, so
   * later changes to the caller's list show through the getter.
   */
  private AutoValue_BluetoothServiceConfiguration(
      Provider<SecureChannel> protocolMachineBuilder,
      @Nullable Notification persistentNotification,
      ScanSettingsSpec scanSettingsBuilder,
      long gattServiceRegistrationDelayMs,
      AdvertiseSettingsSource advertiseSettingsBuilder,
      List<UUID> gattServiceUUIDs,
      boolean slowDevice) {
    this.protocolMachineBuilder = protocolMachineBuilder;
    this.persistentNotification = persistentNotification;
    this.scanSettingsBuilder = scanSettingsBuilder;
    this.gattServiceRegistrationDelayMs = gattServiceRegistrationDelayMs;
    this.advertiseSettingsBuilder = advertiseSettingsBuilder;
    this.gattServiceUUIDs = gattServiceUUIDs;
    this.slowDevice = slowDevice;
  }

  @Override
  public Provider<SecureChannel> getProtocolMachineBuilder() {
    return protocolMachineBuilder;
  }

  @Override
  @Nullable
  public Notification getPersistentNotification() {
    return persistentNotification;
  }

  @Override
  public ScanSettingsSpec getScanSettingsBuilder() {
    return scanSettingsBuilder;
  }

  @Override
  public long getGattServiceRegistrationDelayMs() {
    return gattServiceRegistrationDelayMs;
  }

  @Override
  public AdvertiseSettingsSource getAdvertiseSettingsBuilder() {
    return advertiseSettingsBuilder;
  }

  @Override
  public List<UUID> getGattServiceUUIDs() {
    return gattServiceUUIDs;
  }

  @Override
  public boolean isSlowDevice() {
    return slowDevice;
  }

  @Override
  public String toString() {
    return "BluetoothServiceConfiguration{"
        + "protocolMachineBuilder=" + protocolMachineBuilder + ", "
        + "persistentNotification=" + persistentNotification + ", "
        + "scanSettingsBuilder=" + scanSettingsBuilder + ", "
        + "gattServiceRegistrationDelayMs=" + gattServiceRegistrationDelayMs + ", "
        + "advertiseSettingsBuilder=" + advertiseSettingsBuilder + ", "
        + "gattServiceUUIDs=" + gattServiceUUIDs + ", "
        + "slowDevice=" + slowDevice
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any BluetoothServiceConfiguration, not only this class, and compares through its
    // getters. The nullable notification needs the null-aware branch; the other object fields are
    // known to be non-null.
    if (o instanceof BluetoothServiceConfiguration) {
      BluetoothServiceConfiguration that = (BluetoothServiceConfiguration) o;
      return this.protocolMachineBuilder.equals(that.getProtocolMachineBuilder())
          && (this.persistentNotification == null
              ? that.getPersistentNotification() == null
              : this.persistentNotification.equals(that.getPersistentNotification()))
          && this.scanSettingsBuilder.equals(that.getScanSettingsBuilder())
          && this.gattServiceRegistrationDelayMs == that.getGattServiceRegistrationDelayMs()
          && this.advertiseSettingsBuilder.equals(that.getAdvertiseSettingsBuilder())
          && this.gattServiceUUIDs.equals(that.getGattServiceUUIDs())
          && this.slowDevice == that.isSlowDevice();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each property is folded in by multiplying by 1000003 and XOR-ing in its hash, so both the
    // values and their order shape the result.
    int h = 1;
    h *= 1000003;
    h ^= protocolMachineBuilder.hashCode();
    h *= 1000003;
    h ^= (persistentNotification == null) ? 0 : persistentNotification.hashCode();
    h *= 1000003;
    h ^= scanSettingsBuilder.hashCode();
    h *= 1000003;
    // Folds the long into an int as Long.hashCode does, XOR-ing the upper and lower 32 bits. A
    // delay of 500 yields 500, while 2^32 + 5 yields 1 ^ 5 = 4.
    h ^= (int) ((gattServiceRegistrationDelayMs >>> 32) ^ gattServiceRegistrationDelayMs);
    h *= 1000003;
    h ^= advertiseSettingsBuilder.hashCode();
    h *= 1000003;
    h ^= gattServiceUUIDs.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h ^= slowDevice ? 1231 : 1237;
    return h;
  }

  /**
   * Mutable and not shared. Each setter returns this for chaining, and build may be called
   * repeatedly, producing a new value each time.
   */
  static final class Builder extends BluetoothServiceConfiguration.Builder {
    private Provider<SecureChannel> protocolMachineBuilder;
    private Notification persistentNotification;
    private ScanSettingsSpec scanSettingsBuilder;
    /**
     * Boxed Long and Boolean let an unset property be null, distinct from 0 or false; build relies
     * on that to report missing properties.
     */
    private Long gattServiceRegistrationDelayMs;
    private AdvertiseSettingsSource advertiseSettingsBuilder;
    private List<UUID> gattServiceUUIDs;
    private Boolean slowDevice;
    Builder() {
    }
    @Override
    public BluetoothServiceConfiguration.Builder setProtocolMachineBuilder(Provider<SecureChannel> protocolMachineBuilder) {
      // Required object setters fail fast on null, so a bad value is reported at the setter rather
      // than as a missing property in build.
      if (protocolMachineBuilder == null) {
        throw new NullPointerException("Null protocolMachineBuilder");
      }
      this.protocolMachineBuilder = protocolMachineBuilder;
      return this;
    }
    @Override
    public BluetoothServiceConfiguration.Builder setPersistentNotification(@Nullable Notification persistentNotification) {
      // The notification is optional: null is accepted here, and build does not check it.
      this.persistentNotification = persistentNotification;
      return this;
    }
    @Override
    public BluetoothServiceConfiguration.Builder setScanSettingsBuilder(ScanSettingsSpec scanSettingsBuilder) {
      if (scanSettingsBuilder == null) {
        throw new NullPointerException("Null scanSettingsBuilder");
      }
      this.scanSettingsBuilder = scanSettingsBuilder;
      return this;
    }
    @Override
    public BluetoothServiceConfiguration.Builder setGattServiceRegistrationDelayMs(long gattServiceRegistrationDelayMs) {
      // Autoboxes the value; once this is called, even with 0, the property counts as set.
      this.gattServiceRegistrationDelayMs = gattServiceRegistrationDelayMs;
      return this;
    }
    @Override
    public BluetoothServiceConfiguration.Builder setAdvertiseSettingsBuilder(AdvertiseSettingsSource advertiseSettingsBuilder) {
      if (advertiseSettingsBuilder == null) {
        throw new NullPointerException("Null advertiseSettingsBuilder");
      }
      this.advertiseSettingsBuilder = advertiseSettingsBuilder;
      return this;
    }
    @Override
    public BluetoothServiceConfiguration.Builder setGattServiceUUIDs(List<UUID> gattServiceUUIDs) {
      if (gattServiceUUIDs == null) {
        throw new NullPointerException("Null gattServiceUUIDs");
      }
      this.gattServiceUUIDs = gattServiceUUIDs;
      return this;
    }
    @Override
    public BluetoothServiceConfiguration.Builder setSlowDevice(boolean slowDevice) {
      this.slowDevice = slowDevice;
      return this;
    }
    @Override
    public BluetoothServiceConfiguration build() {
      // Collects every unset required property into one message, each name preceded by a space.
      // For example, a builder with only the notification and UUIDs set throws "Missing required
      // properties: protocolMachineBuilder scanSettingsBuilder gattServiceRegistrationDelayMs
      // advertiseSettingsBuilder slowDevice".
      String missing = "";
      if (protocolMachineBuilder == null) {
        missing += " protocolMachineBuilder";
      }
      if (scanSettingsBuilder == null) {
        missing += " scanSettingsBuilder";
      }
      if (gattServiceRegistrationDelayMs == null) {
        missing += " gattServiceRegistrationDelayMs";
      }
      if (advertiseSettingsBuilder == null) {
        missing += " advertiseSettingsBuilder";
      }
      if (gattServiceUUIDs == null) {
        missing += " gattServiceUUIDs";
      }
      if (slowDevice == null) {
        missing += " slowDevice";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing the Long and Boolean cannot meet null here, because the checks above threw for
      // any unset value.
      return new AutoValue_BluetoothServiceConfiguration(
          protocolMachineBuilder,
          persistentNotification,
          scanSettingsBuilder,
          gattServiceRegistrationDelayMs,
          advertiseSettingsBuilder,
          gattServiceUUIDs,
          slowDevice);
    }
  }

}
