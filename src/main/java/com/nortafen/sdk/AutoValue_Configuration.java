/*
 * Concrete value class behind Configuration, holding the Android context, the application
 * credentials, a slow-mode flag and the persistent notification. Its Builder accepts each value,
 * rejecting null objects, and build() creates the instance only after every property was set;
 * equality and hashing cover all four values.
 */
package com.nortafen.sdk;

import android.app.Notification;
import android.content.Context;

final class AutoValue_Configuration extends Configuration {

  private final Context context;
  private final ApplicationInfo applicationInfo;
  private final boolean slowMode;
  private final Notification persistentNotification;

  private AutoValue_Configuration(
      final Context context,
      final ApplicationInfo applicationInfo,
      final boolean slowMode,
      final Notification persistentNotification) {
    this.context = context;
    this.applicationInfo = applicationInfo;
    this.slowMode = slowMode;
    this.persistentNotification = persistentNotification;
  }

  @Override
  public Context context() {
    return context;
  }

  @Override
  public ApplicationInfo applicationInfo() {
    return applicationInfo;
  }

  @Override
  public boolean slowMode() {
    return slowMode;
  }

  @Override
  public Notification persistentNotification() {
    return persistentNotification;
  }

  @Override
  public String toString() {
    return "Configuration{"
        + "context=" + context + ", "
        + "applicationInfo=" + applicationInfo + ", "
        + "slowMode=" + slowMode + ", "
        + "persistentNotification=" + persistentNotification
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Configuration) {
      Configuration that = (Configuration) o;
      // Relies on the equals of Context, ApplicationInfo and Notification; slowMode is compared by
      // value.
      return this.context.equals(that.context())
          && this.applicationInfo.equals(that.applicationInfo())
          && this.slowMode == that.slowMode()
          && this.persistentNotification.equals(that.persistentNotification());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= context.hashCode();
    h *= 1000003;
    h ^= applicationInfo.hashCode();
    h *= 1000003;
    // Uses the constants Boolean.hashCode returns for true (1231) and false (1237), so the flag
    // hashes as its boxed form would.
    h ^= slowMode ? 1231 : 1237;
    h *= 1000003;
    h ^= persistentNotification.hashCode();
    return h;
  }

  static final class Builder extends Configuration.Builder {
    private Context context;
    private ApplicationInfo applicationInfo;
    /**
     * Boxed so build() can tell a flag that was never set (null) from false;
     * Configuration.builder() presets it to true, so builders obtained there never report it
     * missing.
     */
    private Boolean slowMode;
    private Notification persistentNotification;
    Builder() {
    }
    @Override
    public Configuration.Builder context(final Context context) {
      if (context == null) {
        throw new NullPointerException("Null context");
      }
      this.context = context;
      return this;
    }
    @Override
    public Configuration.Builder applicationInfo(final ApplicationInfo applicationInfo) {
      if (applicationInfo == null) {
        throw new NullPointerException("Null applicationInfo");
      }
      this.applicationInfo = applicationInfo;
      return this;
    }
    @Override
    public Configuration.Builder slowMode(final boolean slowMode) {
      // No null check is needed because the primitive argument is autoboxed.
      this.slowMode = slowMode;
      return this;
    }
    @Override
    public Configuration.Builder persistentNotification(
        final Notification persistentNotification) {
      if (persistentNotification == null) {
        throw new NullPointerException("Null persistentNotification");
      }
      this.persistentNotification = persistentNotification;
      return this;
    }
    @Override
    public Configuration build() {
      // Same scheme as the ApplicationInfo builder: a builder from Configuration.builder() given
      // only context throws "Missing required properties: applicationInfo persistentNotification".
      String missing = "";
      if (this.context == null) {
        missing += " context";
      }
      if (this.applicationInfo == null) {
        missing += " applicationInfo";
      }
      if (this.slowMode == null) {
        missing += " slowMode";
      }
      if (this.persistentNotification == null) {
        missing += " persistentNotification";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed slowMode is unboxed here; the check above guarantees it is not null.
      return new AutoValue_Configuration(
          this.context,
          this.applicationInfo,
          this.slowMode,
          this.persistentNotification);
    }
  }

}
