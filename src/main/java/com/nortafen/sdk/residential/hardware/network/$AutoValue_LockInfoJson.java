/*
 * Holds a lock's description as an immutable value. The constructor and the nested Builder both
 * reject null for the eight required strings; zipcode may be null, and timeOffset is a primitive.
 * Callers fill a Builder through chained setters and then call build. build checks that every
 * required value was set and passes the values to the AutoValue_LockInfoJson constructor. equals
 * and hashCode use all ten values, so two instances with the same values compare equal and hash
 * alike.
 */
package com.nortafen.sdk.residential.hardware.network;

import androidx.annotation.Nullable;

 /**
  * Abstract with a package-private constructor, so instances come only from subclasses such as the
  * one build creates. Every field is final and set once during construction.
  */
 abstract class $AutoValue_LockInfoJson extends LockInfoJson {

  private final String clientId;

  private final String name;

  private final String brand;

  private final String description;

  private final String deviceCert;

  private final String hardwareCert;

  private final String sessionCert;

  private final String lockVersion;

  private final double timeOffset;

  private final String zipcode;

  $AutoValue_LockInfoJson(
      String clientId,
      String name,
      String brand,
      String description,
      String deviceCert,
      String hardwareCert,
      String sessionCert,
      String lockVersion,
      double timeOffset,
      @Nullable String zipcode) {
    // Each required string is checked before its field is assigned, so a null aborts construction
    // with a NullPointerException naming the first null value in parameter order. For example,
    // with both name and brand null, only "Null name" is reported.
    if (clientId == null) {
      throw new NullPointerException("Null clientId");
    }
    this.clientId = clientId;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (brand == null) {
      throw new NullPointerException("Null brand");
    }
    this.brand = brand;
    if (description == null) {
      throw new NullPointerException("Null description");
    }
    this.description = description;
    if (deviceCert == null) {
      throw new NullPointerException("Null deviceCert");
    }
    this.deviceCert = deviceCert;
    if (hardwareCert == null) {
      throw new NullPointerException("Null hardwareCert");
    }
    this.hardwareCert = hardwareCert;
    if (sessionCert == null) {
      throw new NullPointerException("Null sessionCert");
    }
    this.sessionCert = sessionCert;
    if (lockVersion == null) {
      throw new NullPointerException("Null lockVersion");
    }
    this.lockVersion = lockVersion;
    // timeOffset needs no check because a primitive double cannot be null. zipcode may be null, as
    // its @Nullable mark and the null-aware equals and hashCode show.
    this.timeOffset = timeOffset;
    this.zipcode = zipcode;
  }

  @Override
  public String clientId() {
    return clientId;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String brand() {
    return brand;
  }

  @Override
  public String description() {
    return description;
  }

  @Override
  public String deviceCert() {
    return deviceCert;
  }

  @Override
  public String hardwareCert() {
    return hardwareCert;
  }

  @Override
  public String sessionCert() {
    return sessionCert;
  }

  @Override
  public String lockVersion() {
    return lockVersion;
  }

  @Override
  public double timeOffset() {
    return timeOffset;
  }

  @Nullable
  @Override
  public String zipcode() {
    return zipcode;
  }

  @Override
  public String toString() {
    return "LockInfoJson{"
        + "clientId=" + clientId + ", "
        + "name=" + name + ", "
        + "brand=" + brand + ", "
        + "description=" + description + ", "
        + "deviceCert=" + deviceCert + ", "
        + "hardwareCert=" + hardwareCert + ", "
        + "sessionCert=" + sessionCert + ", "
        + "lockVersion=" + lockVersion + ", "
        + "timeOffset=" + timeOffset + ", "
        + "zipcode=" + zipcode
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LockInfoJson, not only this class, and reads the other side through its
    // accessors, so another implementation holding equal values also matches.
    if (o instanceof LockInfoJson) {
      LockInfoJson that = (LockInfoJson) o;
      // timeOffset is compared by its bit pattern, so NaN equals NaN while 0.0 and -0.0 differ,
      // which keeps equals consistent with hashCode. zipcode is the one value compared with a null
      // check.
      return (this.clientId.equals(that.clientId()))
           && (this.name.equals(that.name()))
           && (this.brand.equals(that.brand()))
           && (this.description.equals(that.description()))
           && (this.deviceCert.equals(that.deviceCert()))
           && (this.hardwareCert.equals(that.hardwareCert()))
           && (this.sessionCert.equals(that.sessionCert()))
           && (this.lockVersion.equals(that.lockVersion()))
           && (Double.doubleToLongBits(this.timeOffset) == Double.doubleToLongBits(that.timeOffset()))
           && ((this.zipcode == null) ? (that.zipcode() == null) : this.zipcode.equals(that.zipcode()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each value in declaration order, multiplies by 1000003 and then XORs in
    // that value's hash, so field order affects the result. A null zipcode contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= clientId.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= brand.hashCode();
    h$ *= 1000003;
    h$ ^= description.hashCode();
    h$ *= 1000003;
    h$ ^= deviceCert.hashCode();
    h$ *= 1000003;
    h$ ^= hardwareCert.hashCode();
    h$ *= 1000003;
    h$ ^= sessionCert.hashCode();
    h$ *= 1000003;
    h$ ^= lockVersion.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit pattern of timeOffset into 32 bits by XORing its high and low halves, which
    // are the same bits that equals compares.
    h$ ^= (int) ((Double.doubleToLongBits(timeOffset) >>> 32) ^ Double.doubleToLongBits(timeOffset));
    h$ *= 1000003;
    h$ ^= (zipcode == null) ? 0 : zipcode.hashCode();
    return h$;
  }

  /**
   * Collects values one at a time; each setter returns the same builder for chaining, and calling
   * a setter twice keeps the last value.
   */
  static final class Builder extends LockInfoJson.Builder {
    private String clientId;
    private String name;
    private String brand;
    private String description;
    private String deviceCert;
    private String hardwareCert;
    private String sessionCert;
    private String lockVersion;
    /**
     * A boxed Double rather than a double, so build can tell an unset timeOffset (null) from one
     * set to 0.0.
     */
    private Double timeOffset;
    private String zipcode;
    Builder() {
    }
    @Override
    public LockInfoJson.Builder clientId(String clientId) {
      // Required setters reject null at once, so the failure shows at the call that passed null
      // rather than later at build.
      if (clientId == null) {
        throw new NullPointerException("Null clientId");
      }
      this.clientId = clientId;
      return this;
    }
    @Override
    public LockInfoJson.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public LockInfoJson.Builder brand(String brand) {
      if (brand == null) {
        throw new NullPointerException("Null brand");
      }
      this.brand = brand;
      return this;
    }
    @Override
    public LockInfoJson.Builder description(String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public LockInfoJson.Builder deviceCert(String deviceCert) {
      if (deviceCert == null) {
        throw new NullPointerException("Null deviceCert");
      }
      this.deviceCert = deviceCert;
      return this;
    }
    @Override
    public LockInfoJson.Builder hardwareCert(String hardwareCert) {
      if (hardwareCert == null) {
        throw new NullPointerException("Null hardwareCert");
      }
      this.hardwareCert = hardwareCert;
      return this;
    }
    @Override
    public LockInfoJson.Builder sessionCert(String sessionCert) {
      if (sessionCert == null) {
        throw new NullPointerException("Null sessionCert");
      }
      this.sessionCert = sessionCert;
      return this;
    }
    @Override
    public LockInfoJson.Builder lockVersion(String lockVersion) {
      if (lockVersion == null) {
        throw new NullPointerException("Null lockVersion");
      }
      this.lockVersion = lockVersion;
      return this;
    }
    @Override
    public LockInfoJson.Builder timeOffset(double timeOffset) {
      this.timeOffset = timeOffset;
      return this;
    }
    @Override
    public LockInfoJson.Builder zipcode(String zipcode) {
      // zipcode takes null without complaint, and build never reports it as missing.
      this.zipcode = zipcode;
      return this;
    }
    @Override
    public LockInfoJson build() {
      // Appends the name of each unset required value with a leading space. For example, with name
      // and timeOffset unset, missing becomes " name timeOffset" and the message reads "Missing
      // required properties: name timeOffset".
      String missing = "";
      if (clientId == null) {
        missing += " clientId";
      }
      if (name == null) {
        missing += " name";
      }
      if (brand == null) {
        missing += " brand";
      }
      if (description == null) {
        missing += " description";
      }
      if (deviceCert == null) {
        missing += " deviceCert";
      }
      if (hardwareCert == null) {
        missing += " hardwareCert";
      }
      if (sessionCert == null) {
        missing += " sessionCert";
      }
      if (lockVersion == null) {
        missing += " lockVersion";
      }
      if (timeOffset == null) {
        missing += " timeOffset";
      }
      // Throws only after all nine checks, so one failure lists every missing value. When nothing
      // is missing, the values go to the constructor, whose null checks then all pass.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // timeOffset is unboxed here, and the null check above keeps that unboxing from throwing.
      return new AutoValue_LockInfoJson(
          clientId,
          name,
          brand,
          description,
          deviceCert,
          hardwareCert,
          sessionCert,
          lockVersion,
          timeOffset,
          zipcode);
    }
  }

}
