package app.di;

import app.template.DataBaseRepositoryInterface;

public abstract class RepositoryModule implements dagger.internal.Factory {

  /**
   * Delegates to Providers, and the result passes through Preconditions.checkNotNullFromProvides before
   * it is returned.
   */
  public static database.AppDataBaseRepositoryInterface bindRepository(DataBaseRepositoryInterface appDatabaseRef) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppDataBaseRepositoryInterface.Providers.repository(appDatabaseRef));
  }
}
