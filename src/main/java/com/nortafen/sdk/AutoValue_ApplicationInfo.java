/*
 * Concrete value class behind ApplicationInfo: its Builder collects the three strings, build()
 * checks that each was set and passes them to the private constructor, and the resulting instance
 * compares and hashes by all three fields.
 */
package com.nortafen.sdk;

final class AutoValue_ApplicationInfo extends ApplicationInfo {

  private final String id;
  private final String secret;
  private final String baseUrl;

  private AutoValue_ApplicationInfo(
      final String id,
      final String secret,
      final String baseUrl) {
    this.id = id;
    this.secret = secret;
    this.baseUrl = baseUrl;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String secret() {
    return secret;
  }

  @Override
  public String baseUrl() {
    return baseUrl;
  }

  @Override
  public String toString() {
    return "ApplicationInfo{"
        + "id=" + id + ", "
        + "secret=" + secret + ", "
        + "baseUrl=" + baseUrl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ApplicationInfo) {
      ApplicationInfo that = (ApplicationInfo) o;
      // Accepts any ApplicationInfo and compares through its accessors, not only instances of this
      // class; none of the fields can be null because the Builder setters refuse null.
      return this.id.equals(that.id())
          && this.secret.equals(that.secret())
          && this.baseUrl.equals(that.baseUrl());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each field's hash is folded in by multiplying the running value by 1000003 and then XOR-ing,
    // so h=1 first becomes 1000003 before id is mixed in, and swapping two fields' values changes
    // the result.
    h *= 1000003;
    h ^= id.hashCode();
    h *= 1000003;
    h ^= secret.hashCode();
    h *= 1000003;
    h ^= baseUrl.hashCode();
    return h;
  }

  static final class Builder extends ApplicationInfo.Builder {
    private String id;
    private String secret;
    private String baseUrl;
    Builder() {
    }
    @Override
    public ApplicationInfo.Builder id(final String id) {
      // Null is refused here, so build() only has to check for fields that were never set.
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public ApplicationInfo.Builder secret(final String secret) {
      if (secret == null) {
        throw new NullPointerException("Null secret");
      }
      this.secret = secret;
      return this;
    }
    @Override
    public ApplicationInfo.Builder baseUrl(final String baseUrl) {
      if (baseUrl == null) {
        throw new NullPointerException("Null baseUrl");
      }
      this.baseUrl = baseUrl;
      return this;
    }
    @Override
    public ApplicationInfo build() {
      // Collects the name of every unset property so that one exception lists them all, e.g. a
      // builder given only id throws "Missing required properties: secret baseUrl".
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.secret == null) {
        missing += " secret";
      }
      if (this.baseUrl == null) {
        missing += " baseUrl";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ApplicationInfo(
          this.id,
          this.secret,
          this.baseUrl);
    }
  }

}
