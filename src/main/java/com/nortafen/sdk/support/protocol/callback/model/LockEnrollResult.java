/*
 * Immutable value built only through create, which hands its six arguments to the
 * AutoValue-generated subclass; AutoValue derives equals, hashCode and toString from the six
 * getters. The generated constructor throws NullPointerException for any null argument, since no
 * property is marked @Nullable.
 */
package com.nortafen.sdk.support.protocol.callback.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.nortafen.sdk.support.protocol.model.oidc.RawCertificate;

import java.util.UUID;

@AutoValue
public abstract class LockEnrollResult implements Parcelable {

  /**
   * Arguments must follow the declaration order of the abstract getters below, because the
   * generated constructor takes its parameters in that order.
   */
  public static LockEnrollResult create(
      UUID lockId,
      String deviceVersion,
      String deviceCert,
      RawCertificate hardwareCert,
      String sessionCert,
      String secret) {
    return new AutoValue_LockEnrollResult(
        lockId, deviceVersion, deviceCert, hardwareCert, sessionCert, secret);
  }

  public abstract UUID getLockId();

  public abstract String getDeviceVersion();

  public abstract String getDeviceCert();

  public abstract RawCertificate getHardwareCert();

  public abstract String getSessionCert();

  public abstract String getSecret();
}
