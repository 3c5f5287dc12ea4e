/*
 * Describes one lock feature as an integer type plus an availability flag. readFeatures turns each
 * row of a feature cursor into a LockFeature and collects them in a TreeSet ordered by type.
 */
package com.nortafen.sdk.support.persistence.lock;

import android.database.Cursor;

import com.nortafen.sdk.support.persistence.LockFeatureInterface;

import java.util.Set;
import java.util.TreeSet;

public class LockFeature implements LockFeatureInterface {

  private int type;
  private boolean available;

  public LockFeature(int type, boolean available) {
    this.available = available;
    this.type = type;
  }

  public static Set<LockFeatureInterface> readFeatures(Cursor cursor) {
    // TreeSet treats elements that compare as 0 as equal, so if two rows share a feature type,
    // only the first one read is kept.
    TreeSet<LockFeatureInterface> features = new TreeSet<>();
    if (cursor != null) {
      int count = cursor.getCount();
      for (int i = 0; i < count; i++) {
        cursor.moveToPosition(i);
        int type = cursor.getInt(cursor.getColumnIndex("feature"));
        boolean available =
            "true".equals(cursor.getString(cursor.getColumnIndex("available")));
        LockFeatureInterface feature = new LockFeature(type, available);
        features.add(feature);
      }
    }
    return features;
  }

  @Override
  public int compareTo(LockFeatureInterface other) {
    // Orders features by ascending type and returns 0 for equal types, which is what makes the
    // TreeSet drop same-type duplicates.
    return type - other.getType();
  }

  @Override
  public int getType() {
    return type;
  }

  @Override
  public boolean isAvailable() {
    return available;
  }
}
