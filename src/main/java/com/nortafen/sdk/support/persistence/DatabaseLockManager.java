/*
 * Holds a shared in-memory set of locks loaded from the encrypted Database through LockMapper.
 * Lookups scan the set by id. putLock merges a lock into the entry with the same id or adds it,
 * and removeLock drops one. None of these write to the database. refresh replaces the whole set
 * with a fresh load, which discards in-memory changes.
 */
package com.nortafen.sdk.support.persistence;

import android.content.Context;

import androidx.annotation.Nullable;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.util.Assert;
import com.nortafen.support.apiandroidclient.AccountProvider;
import com.nortafen.sdk.support.persistence.lock.LockMapper;

import java.util.Set;
import java.util.UUID;

/**
 * Lock manager backed by the encrypted database.
 */
public class DatabaseLockManager implements LockManager {

    private static LockManager instance;
    private final Database database;

    // Locks loaded from the database.
    private Set<LockInterface> locks;

    /**
     * Returns the shared instance, creating it from the database if needed.
     */
    public static synchronized LockManager getInstance(Context context,
            AccountProvider accountProvider) {
        // When the database cannot be opened, the field stays null and null is returned; a later
        // call tries again.
        if (instance == null) {
            final Database database = Database.getInstance(context, accountProvider);
            if (database != null) {
                instance = new DatabaseLockManager(database);
            } else {
                Unilog.wtf(UnikeyLogTags.DATA_FAILURE, "Database is null!");
                Assert.never();
            }
        }
        return instance;
    }

    private DatabaseLockManager(Database database) {
        this.database = database;
        locks = LockMapper.loadLocks(database);
    }

    @Override
    public void clear() {
        // Only drops the shared reference; holders of this object keep using it and its set.
        instance = null;
    }

    @Override
    @Nullable
    public LockInterface getLock(String id) {
        for (LockInterface l : locks) {
            if (l.getId().equals(id)) {
                return l;
            }
        }
        return null;
    }

    @Override
    @Nullable
    public LockInterface getLock(UUID lockId) {
        // UUID.toString gives the lower-case hyphenated form, so a stored id must match that form
        // exactly.
        return getLock(lockId.toString());
    }

    @Override
    public Set<LockInterface> getLocks() {
        // Returns the live set itself, so a caller's changes affect this manager.
        return locks;
    }

    @Override
    public boolean hasUncalibratedLocks() {
        // True if any lock lacks AutoCalibration; an empty set gives false.
        for (LockInterface l : locks) {
            if (!l.hasFeatureEnabled(LockFeatureInterface.AutoCalibration)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void putLock(LockInterface lock) {
        if (lock != null) {
            final LockInterface existingLock = getLock(lock.getId());
            if (existingLock != null) {
                // Merge into the existing entry.
                existingLock.merge(lock);
            } else {
                locks.add(lock);
            }
        }
    }

    @Override
    public void refresh() {
        locks = LockMapper.loadLocks(database);
    }

    @Override
    public void removeLock(LockInterface lock) {
        locks.remove(lock);
    }
}
