/*
 * Runs a database query off the main thread through the platform LoaderManager and hands the
 * resulting Cursor to a Processor. The caller supplies a Loader subclass whose load(Database) does
 * the query. The constructor gives that loader the AccountProvider, which loadInBackground uses to
 * obtain the Database. execute registers this object as loader callbacks and forces a load, and
 * onLoadFinished passes a non-null cursor to the processor.
 */
package com.nortafen.sdk.support.persistence;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.support.apiandroidclient.AccountProvider;

public class AsyncDatabaseRequest implements LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * Shared by all instances and never reset, so ids rise for the life of the process: the first
     * request gets 5, the second 6, and so on.
     */
    private static int loaderIdCounter = 5;

    // Each request registers its loader under a fresh id.
    private static int nextLoaderId() {
        return loaderIdCounter++;
    }

    public static abstract class Loader extends AsyncTaskLoader<Cursor>
    {

        public abstract Cursor load(Database database);

        /**
         * Set by the enclosing request's constructor and read in loadInBackground to look up the
         * Database; it stays null if the loader is never passed to that constructor.
         */
        private AccountProvider accountProvider;

        protected Loader(Context context)
        {
            super(context);
        }

        @Override
        public Cursor loadInBackground()
        {
            // Returns null rather than throwing; a null result reaches onLoadFinished as a null
            // cursor and is logged there instead of processed.
            if (null == getContext()) {
                Unilog.w(UnikeyLogTags.DATA_FAILURE,

                        "Got a null context: could not load data!");
                return null;
            }

            Database database = Database.getInstance(getContext(), accountProvider);
            if (null != database) {
                return load(database);
            } else {
                Unilog.w(UnikeyLogTags.DATA_FAILURE, "Could not get an instance of the database!");
                return null;
            }
        }
    }

    public interface Processor
    {
        public void process(Cursor cursor);
    }

    private Processor      processor;
    private boolean        loaderStarted = false;

    private final AccountProvider accountProvider;

    private Loader         dataLoader;

    public AsyncDatabaseRequest(Processor processor, Loader dataLoader, AccountProvider accountProvider)
    {
        this.processor = processor;
        this.dataLoader = dataLoader;
        this.accountProvider = accountProvider;
        if (dataLoader != null) dataLoader.accountProvider = accountProvider;
    }

    public synchronized void execute(Activity activity)
    {
        // Only the first call with a non-null activity registers with the LoaderManager and sets
        // loaderStarted. Every later call, and any call with a null activity, just forces a fresh
        // load on the same loader.
        if (null != activity && !loaderStarted) {
            LoaderManager loaderManager = activity.getLoaderManager();
            loaderManager.initLoader(nextLoaderId(), null, this);
            dataLoader.forceLoad();
            loaderStarted = true;
        } else {
            dataLoader.forceLoad();
        }
    }

    @Override
    public android.content.Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        return (null != dataLoader) ? dataLoader : null;
    }

    @Override
    public void onLoadFinished(android.content.Loader<Cursor> loader, Cursor cursor)
    {
        if (null != cursor) {
            if (null != processor) {
                processor.process(cursor);
            }
        } else {
            Unilog.w(UnikeyLogTags.DATA_STATE, "Got a null cursor! Can't process anything with this...");
        }
    }

    @Override
    public void onLoaderReset(android.content.Loader<Cursor> loader)
    {
    }
}
