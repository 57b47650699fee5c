package app.di;

import android.content.Context;

import app.template.CategoryRepositoryInterface;
import app.template.DataBaseRepositoryInterface;

public abstract class StorageModule implements W2.d_2 {

  /**
   * The local store needs the database repository, so that must be provided first.
   */
  public static CategoryRepositoryInterface provideLocalStore(
      Context context, DataBaseRepositoryInterface apiService) {
    return W2.c_2.c(
        AppDataBaseRepositoryInterface.Providers.localStore(context, apiService));
  }
}
