package com.nortafen.sdk.support.persistence;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Interface for accessing data in a String store. */
public interface SimpleStringStore {

  @Nullable
  String getData(@NonNull String key);

  /**
   * A null value is allowed by the annotations.
   */
  void setData(@NonNull String key, @Nullable String value);
}
