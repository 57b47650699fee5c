/*
 * Static provider that builds the DesignDbHelper from a Context through Providers.database, and
 * rejects a null result.
 */
package app.di;

import android.content.Context;

import app.design.DesignDbHelper;

public abstract class DatabaseModule implements dagger.internal.Factory {

  public static DesignDbHelper provideDatabase(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppDataBaseRepositoryInterface.Providers.database(context));
  }
}
