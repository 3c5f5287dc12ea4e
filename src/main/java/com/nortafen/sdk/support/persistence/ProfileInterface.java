/*
 * Read-only view of a user profile: names, birth year, username, phone number and gender.
 */
package com.nortafen.sdk.support.persistence;

public interface ProfileInterface {

  String getFirstName();
  String getLastName();

  String getBirthYear();
  String getUsername();
  String getPhoneNumber();

  String getGender();
}
