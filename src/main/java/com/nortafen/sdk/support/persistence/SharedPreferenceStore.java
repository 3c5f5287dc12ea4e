package com.nortafen.sdk.support.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.inject.Inject;

/**
 * Storage for simple string data items, using shared preferences.
 *
 * Stored items are not deleteable, but can be nulled.
 */
public class SharedPreferenceStore implements SimpleStringStore {

  private SharedPreferences preferences;

  /**
   * @deprecated use {@link #SharedPreferenceStore(android.content.SharedPreferences)}
   */
  @Deprecated
  public SharedPreferenceStore(Context context) {
    // Defaults to the "com.nortafen.USER_PREFS" file in private mode.
    preferences = context.getSharedPreferences("com.nortafen.USER_PREFS", Context.MODE_PRIVATE);
  }

  /**
   * @deprecated use {@link #SharedPreferenceStore(android.content.SharedPreferences)}
   */
  @Deprecated
  public SharedPreferenceStore(Context context, String preferencesId) {
    preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
  }

  @Inject
  public SharedPreferenceStore(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  @Nullable
  @Override
  public String getData(@NonNull String key) {
    // Returns null for a missing key. A key holding a non-string value throws ClassCastException.
    return preferences.getString(key, null);
  }

  @Override
  public void setData(@NonNull String key, @Nullable String data) {
    // apply writes to disk asynchronously, but later reads see the value at once. A null value
    // clears the key, so getData then returns null.
    preferences.edit().putString(key, data).apply();
  }
}
