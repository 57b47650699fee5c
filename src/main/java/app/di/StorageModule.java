/*
 * Static provider that builds the CategoryRepositoryInterface from a Context and the
 * DataBaseRepositoryInterface service through Providers.localStore, and rejects a null result.
 */
package app.di;

import android.content.Context;

import app.template.CategoryRepositoryInterface;
import app.template.DataBaseRepositoryInterface;

public abstract class StorageModule implements dagger.internal.Factory {

  public static CategoryRepositoryInterface provideLocalStore(
      Context context, DataBaseRepositoryInterface apiService) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppDataBaseRepositoryInterface.Providers.localStore(context, apiService));
  }
}
