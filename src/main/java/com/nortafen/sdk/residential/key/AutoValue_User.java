/*
 * Holds an immutable user record with a required id and username and an optional first and last
 * name. The nested Builder gathers the values and rejects a null id or username at the setter.
 * build refuses to create a User until both are set, and equals, hashCode and toString all use the
 * same four fields.
 */
package com.nortafen.sdk.residential.key;

import androidx.annotation.Nullable;

final class AutoValue_User extends User {

  private final String id;

  private final String username;

  private final String firstName;

  private final String lastName;

  private AutoValue_User(
      String id,
      String username,
      @Nullable String firstName,
      @Nullable String lastName) {
    this.id = id;
    this.username = username;
    this.firstName = firstName;
    this.lastName = lastName;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String username() {
    return username;
  }

  @Nullable
  @Override
  public String firstName() {
    return firstName;
  }

  @Nullable
  @Override
  public String lastName() {
    return lastName;
  }

  @Override
  public String toString() {
    return "User{"
        + "id=" + id + ", "
        + "username=" + username + ", "
        + "firstName=" + firstName + ", "
        + "lastName=" + lastName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any User with equal values, read through its accessors; a null first or last name
    // only equals another null.
    if (o instanceof User) {
      User that = (User) o;
      return (this.id.equals(that.id()))
          && (this.username.equals(that.username()))
          && ((this.firstName == null) ? (that.firstName() == null) : this.firstName.equals(that.firstName()))
          && ((this.lastName == null) ? (that.lastName() == null) : this.lastName.equals(that.lastName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field's hash in turn, with nulls counting as 0; field
    // order matters, since each earlier result is multiplied again before the next XOR.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= username.hashCode();
    h$ *= 1000003;
    h$ ^= (firstName == null) ? 0 : firstName.hashCode();
    h$ *= 1000003;
    h$ ^= (lastName == null) ? 0 : lastName.hashCode();
    return h$;
  }

  static final class Builder extends User.UserBuilder {
    private String id;
    private String username;
    private String firstName;
    private String lastName;
    @Override
    public User.UserBuilder id(String id) {
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public User.UserBuilder username(String username) {
      if (username == null) {
        throw new NullPointerException("Null username");
      }
      this.username = username;
      return this;
    }
    @Override
    public User.UserBuilder firstName(@Nullable String firstName) {
      this.firstName = firstName;
      return this;
    }
    @Override
    public User.UserBuilder lastName(@Nullable String lastName) {
      this.lastName = lastName;
      return this;
    }
    @Override
    public User build() {
      // Lists every missing required property, so with only username set the message is "Missing
      // required properties: id"; firstName and lastName may stay null.
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.username == null) {
        missing += " username";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_User(
          this.id,
          this.username,
          this.firstName,
          this.lastName);
    }
  }

}
