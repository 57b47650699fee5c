/*
 * Exposes a static provider that hands a DesignDbHelper and a RetrofitClient to
 * Providers.apiService, and rejects a null result through Dagger's checkNotNullFromProvides.
 */
package app.di;

import app.design.DesignDbHelper;
import app.template.DataBaseRepositoryInterface;

import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient;

public abstract class ApiServiceModule implements dagger.internal.Factory {

  public static DataBaseRepositoryInterface provideApiService(
      DesignDbHelper database, RetrofitClient retrofitClient) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppDataBaseRepositoryInterface.Providers.apiService(database, retrofitClient));
  }
}
