/*
 * Immutable value implementation of SessionAuthentication that only its nested Builder creates.
 * The id, userId and username setters reject null at once, and build() then reports every required
 * property still unset in a single exception. equals and hashCode both cover all eight properties
 * in the same order, treating the five nullable ones null-safely, so two equal sessions always
 * hash alike.
 */
package com.nortafen.sdk.residential.auth;

import androidx.annotation.Nullable;

import com.nortafen.sdk.residential.auth.network.AuthenticationResponseJson;
import com.nortafen.sdk.residential.auth.network.ProfileJson;
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair;

/**
 * The private constructor leaves Builder.build() as the only way to obtain an instance.
 */
final class AutoValue_SessionAuthentication extends SessionAuthentication {

  private final MobileDeviceCertPair certificate;

  private final String id;

  private final String userId;

  private final String sharedSecretForCreatingAuthToken;

  private final String unencryptedDatabaseKey;

  private final ProfileJson profile;

  private final AuthenticationResponseJson.AccountJson account;

  private final String username;

  /**
   * Does no null checks of its own; the non-null guarantee for id, userId and username comes from
   * the Builder's setters and build().
   */
  private AutoValue_SessionAuthentication(
      @Nullable MobileDeviceCertPair certificate,
      String id,
      String userId,
      @Nullable String sharedSecretForCreatingAuthToken,
      @Nullable String unencryptedDatabaseKey,
      @Nullable ProfileJson profile,
      @Nullable AuthenticationResponseJson.AccountJson account,
      String username) {
    this.certificate = certificate;
    this.id = id;
    this.userId = userId;
    this.sharedSecretForCreatingAuthToken = sharedSecretForCreatingAuthToken;
    this.unencryptedDatabaseKey = unencryptedDatabaseKey;
    this.profile = profile;
    this.account = account;
    this.username = username;
  }

  @Nullable
  @Override
  public MobileDeviceCertPair certificate() {
    return certificate;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String userId() {
    return userId;
  }

  @Nullable
  @Override
  public String sharedSecretForCreatingAuthToken() {
    return sharedSecretForCreatingAuthToken;
  }

  @Nullable
  @Override
  public String unencryptedDatabaseKey() {
    return unencryptedDatabaseKey;
  }

  @Nullable
  @Override
  public ProfileJson profile() {
    return profile;
  }

  @Nullable
  @Override
  public AuthenticationResponseJson.AccountJson account() {
    return account;
  }

  @Override
  public String username() {
    return username;
  }

  /**
   * Lists all eight properties in declaration order, and a property that is not set appears as the
   * text null.
   */
  @Override
  public String toString() {
    return "SessionAuthentication{"
        + "certificate=" + certificate + ", "
        + "id=" + id + ", "
        + "userId=" + userId + ", "
        + "sharedSecretForCreatingAuthToken=" + sharedSecretForCreatingAuthToken + ", "
        + "unencryptedDatabaseKey=" + unencryptedDatabaseKey + ", "
        + "profile=" + profile + ", "
        + "account=" + account + ", "
        + "username=" + username
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SessionAuthentication and reads the other side through its accessors, so
    // equality holds against other implementations of the abstract type, not just this class.
    if (o instanceof SessionAuthentication) {
      SessionAuthentication that = (SessionAuthentication) o;
      // Two nulls count as equal for the nullable properties; id, userId and username are never
      // null here, so they are compared directly.
      return ((this.certificate == null) ? (that.certificate() == null) : this.certificate.equals(that.certificate()))
           && this.id.equals(that.id())
           && this.userId.equals(that.userId())
           && ((this.sharedSecretForCreatingAuthToken == null) ? (that.sharedSecretForCreatingAuthToken() == null) : this.sharedSecretForCreatingAuthToken.equals(that.sharedSecretForCreatingAuthToken()))
           && ((this.unencryptedDatabaseKey == null) ? (that.unencryptedDatabaseKey() == null) : this.unencryptedDatabaseKey.equals(that.unencryptedDatabaseKey()))
           && ((this.profile == null) ? (that.profile() == null) : this.profile.equals(that.profile()))
           && ((this.account == null) ? (that.account() == null) : this.account.equals(that.account()))
           && this.username.equals(that.username());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each property in equals order, the hash is multiplied by 1000003 and then XORed with the
    // field's hash, or with 0 when it is null; int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (certificate == null) ? 0 : this.certificate.hashCode();
    h$ *= 1000003;
    h$ ^= this.id.hashCode();
    h$ *= 1000003;
    h$ ^= this.userId.hashCode();
    h$ *= 1000003;
    h$ ^= (sharedSecretForCreatingAuthToken == null) ? 0 : this.sharedSecretForCreatingAuthToken.hashCode();
    h$ *= 1000003;
    h$ ^= (unencryptedDatabaseKey == null) ? 0 : this.unencryptedDatabaseKey.hashCode();
    h$ *= 1000003;
    h$ ^= (profile == null) ? 0 : this.profile.hashCode();
    h$ *= 1000003;
    h$ ^= (account == null) ? 0 : this.account.hashCode();
    h$ *= 1000003;
    h$ ^= this.username.hashCode();
    return h$;
  }

  /**
   * Mutable staging object whose fields all start null; values stay until overwritten, so one
   * builder can produce several instances.
   */
  static final class Builder extends SessionAuthentication.Builder {
    private MobileDeviceCertPair certificate;
    private String id;
    private String userId;
    private String sharedSecretForCreatingAuthToken;
    private String unencryptedDatabaseKey;
    private ProfileJson profile;
    private AuthenticationResponseJson.AccountJson account;
    private String username;
    Builder() {
    }
    @Override
    public SessionAuthentication.Builder certificate(@Nullable MobileDeviceCertPair certificate) {
      this.certificate = certificate;
      return this;
    }
    @Override
    public SessionAuthentication.Builder id(String id) {
      // Fails at the setter instead of at build(), so the stack trace points at the caller that
      // passed null.
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public SessionAuthentication.Builder userId(String userId) {
      if (userId == null) {
        throw new NullPointerException("Null userId");
      }
      this.userId = userId;
      return this;
    }
    @Override
    public SessionAuthentication.Builder sharedSecretForCreatingAuthToken(@Nullable String sharedSecretForCreatingAuthToken) {
      this.sharedSecretForCreatingAuthToken = sharedSecretForCreatingAuthToken;
      return this;
    }
    @Override
    public SessionAuthentication.Builder unencryptedDatabaseKey(String unencryptedDatabaseKey) {
      // Accepts null even though the abstract setter carries no @Nullable; like profile and
      // account, it is optional.
      this.unencryptedDatabaseKey = unencryptedDatabaseKey;
      return this;
    }
    @Override
    public SessionAuthentication.Builder profile(ProfileJson profile) {
      this.profile = profile;
      return this;
    }
    @Override
    public SessionAuthentication.Builder account(AuthenticationResponseJson.AccountJson account) {
      this.account = account;
      return this;
    }
    @Override
    public SessionAuthentication.Builder username(String username) {
      if (username == null) {
        throw new NullPointerException("Null username");
      }
      this.username = username;
      return this;
    }
    @Override
    public SessionAuthentication build() {
      // Gathers every unset required name before failing. For example, a builder with only userId
      // set throws "Missing required properties: id username".
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.userId == null) {
        missing += " userId";
      }
      if (this.username == null) {
        missing += " username";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Copies the current builder values into a new instance, so later setter calls do not affect
      // sessions already built.
      return new AutoValue_SessionAuthentication(
          this.certificate,
          this.id,
          this.userId,
          this.sharedSecretForCreatingAuthToken,
          this.unencryptedDatabaseKey,
          this.profile,
          this.account,
          this.username);
    }
  }

}
