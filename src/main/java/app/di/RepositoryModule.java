package app.di;

import data.Repository;

import app.template.DataBaseRepositoryInterface;

public abstract class RepositoryModule implements W2.d_2 {

  /**
   * Delegates to Providers, and the result passes through W2.c_2.c before it is returned.
   */
  public static Repository bindRepository(DataBaseRepositoryInterface appDatabaseRef) {
    return W2.c_2.c(AppDataBaseRepositoryInterface.Providers.repository(appDatabaseRef));
  }
}
