package app.di;

import android.app.Application;
import android.content.SharedPreferences;

public abstract class PreferencesModule implements W2.d_2 {

  /**
   * Shared preferences are built from the Application, not from an Activity context.
   */
  public static SharedPreferences provideSharedPreferences(Application application) {
    return W2.c_2.c(
        AppDataBaseRepositoryInterface.Providers.sharedPreferences(application));
  }
}
