package app.di;

import app.design.DesignDbHelper;
import app.template.DataBaseRepositoryInterface;

import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient;

public abstract class ApiServiceModule implements W2.d_2 {

  /**
   * Builds the database repository from the database helper and the Retrofit client.
   */
  public static DataBaseRepositoryInterface provideApiService(
      DesignDbHelper database, RetrofitClient retrofitClient) {
    return W2.c_2.c(
        AppDataBaseRepositoryInterface.Providers.apiService(database, retrofitClient));
  }
}
