/*
 * Dagger factory for UniKeyDatabase. It passes the Database provider itself to the constructor
 * rather than a resolved instance, so the database is fetched anew on each operation. The Context
 * is resolved once per get(). create builds the factory from both providers, and newInstance calls
 * the constructor.
 */
package com.nortafen.sdk.support.persistence;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UniKeyDatabase_Factory implements Factory<UniKeyDatabase> {
  private final Provider<Database> databaseProvider;

  private final Provider<Context> contextProvider;

  public UniKeyDatabase_Factory(Provider<Database> databaseProvider,
      Provider<Context> contextProvider) {
    this.databaseProvider = databaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public UniKeyDatabase get() {
    return newInstance(databaseProvider, contextProvider.get());
  }

  public static UniKeyDatabase_Factory create(Provider<Database> databaseProvider,
      Provider<Context> contextProvider) {
    return new UniKeyDatabase_Factory(databaseProvider, contextProvider);
  }

  public static UniKeyDatabase newInstance(Provider<Database> databaseProvider, Context context) {
    return new UniKeyDatabase(databaseProvider, context);
  }
}
