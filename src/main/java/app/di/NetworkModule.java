package app.di;

import android.content.Context;

import app.template.RemoteConfigStore;

import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient;

public abstract class NetworkModule implements W2.d_2 {

    /**
     * The Retrofit client takes the remote config store, so config must be provided before
     * networking.
     */
    public static RetrofitClient provideRetrofitClient(Context context, RemoteConfigStore remoteConfigStore) {
        return W2.c_2.c(
                AppDataBaseRepositoryInterface.Providers.retrofitClient(context, remoteConfigStore)
        );
    }
}
