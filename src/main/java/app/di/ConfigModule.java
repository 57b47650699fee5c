/*
 * Static provider that builds the RemoteConfigStore from a Context through Providers.config, and
 * rejects a null result.
 */
package app.di;

import android.content.Context;

import app.template.RemoteConfigStore;

public abstract class ConfigModule implements dagger.internal.Factory {

  public static RemoteConfigStore provideConfig(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppDataBaseRepositoryInterface.Providers.config(context));
  }
}
