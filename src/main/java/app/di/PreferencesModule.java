/*
 * Static provider that gets SharedPreferences for the Application through
 * Providers.sharedPreferences, and throws instead of returning null.
 */
package app.di;

import android.app.Application;
import android.content.SharedPreferences;

public abstract class PreferencesModule implements dagger.internal.Factory {

  public static SharedPreferences provideSharedPreferences(Application application) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppDataBaseRepositoryInterface.Providers.sharedPreferences(application));
  }
}
