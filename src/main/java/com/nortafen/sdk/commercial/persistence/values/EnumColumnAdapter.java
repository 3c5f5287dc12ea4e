package com.nortafen.sdk.commercial.persistence.values;

import androidx.annotation.NonNull;

import com.squareup.sqldelight.ColumnAdapter;

/**
 * Stores an enum constant as its name, so a TEXT column holds for example 'UNKNOWN' (the default
 * of device_credential.credential_type) and reads back with valueOf.
 */
final class EnumColumnAdapter<E extends Enum<E>> implements ColumnAdapter<E, String> {
  private final Class<E> enumClass;

  EnumColumnAdapter(@NonNull Class<E> enumClass) {
    this.enumClass = enumClass;
  }

  @NonNull @Override public E decode(String databaseValue) {
    return Enum.valueOf(enumClass, databaseValue);
  }

  @Override public String encode(@NonNull E value) {
    return value.name();
  }
}
