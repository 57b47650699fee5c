package app.di;

import android.content.Context;

import app.template.RemoteConfigStore;

public abstract class ConfigModule implements W2.d_2 {

  /**
   * Creates the remote config store from the given context.
   */
  public static RemoteConfigStore provideConfig(Context context) {
    return W2.c_2.c(AppDataBaseRepositoryInterface.Providers.config(context));
  }
}
