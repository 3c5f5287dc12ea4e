package com.nortafen.sdk.support.persistence;

import androidx.annotation.Nullable;

import java.util.Set;
import java.util.UUID;

/**
 * The lock manager interface.
 */
public interface LockManager {

  /**
   * Get lock info for lock with id condition.
   * @param id Filter by Lock id with this
   * @return lock info or null if none is found
   */
  @Nullable
  LockInterface getLock(UUID id);
  /**
   * Get lock info for lock with id condition.
   * @param id Filter by Lock id with this
   * @return lock info or null if none is found
   */
  @Nullable
  LockInterface getLock(String id);

  /**
   * @return the locks stored in the internal cache
   */
  Set<LockInterface> getLocks();

  /**
   * Fetch locks from the disk.
   */
  void refresh();

  /**
   * Stores newly retrieved locks back into persistence.
   */
  void putLock(LockInterface lock);

  /**
   * removes lock from memory and persistence.
   * @param lock lock to be removed.
   */
  void removeLock(LockInterface lock);

  /**
   * Deletes existing locks and resets cache.
   */
  void clear();

  /**
   * @return true if one or more locks are uncalibrated. Will return false otherwise.
   */
  boolean hasUncalibratedLocks();
}
