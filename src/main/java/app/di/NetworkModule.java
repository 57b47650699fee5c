/*
 * Static provider that builds the RetrofitClient from a Context and the RemoteConfigStore, so the
 * config must be available first, then rejects a null result.
 */
package app.di;

import android.content.Context;

import app.template.RemoteConfigStore;

import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient;

public abstract class NetworkModule implements dagger.internal.Factory {

    public static RetrofitClient provideRetrofitClient(Context context, RemoteConfigStore remoteConfigStore) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                AppDataBaseRepositoryInterface.Providers.retrofitClient(context, remoteConfigStore)
        );
    }
}
