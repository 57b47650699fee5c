/*
 * Dagger factory that builds a RetrofitClient from a Context and a RemoteConfigStore supplied by
 * two providers. get() reads both providers on every call and returns a new client each time, so
 * any reuse depends on the component that holds this factory.
 */
package com.torrolin.videoinvitationmaker.kotlincompose.network;

import dagger.internal.Factory;

import android.content.Context;

import app.template.RemoteConfigStore;

import javax.inject.Provider;

public final class RetrofitClient_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider preferencesHelperProvider;

    public RetrofitClient_Factory(Provider contextProvider, Provider preferencesHelperProvider) {
        this.contextProvider = contextProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
    }

    public static RetrofitClient_Factory create(Provider contextProvider, Provider preferencesHelperProvider) {
        return new RetrofitClient_Factory(contextProvider, preferencesHelperProvider);
    }

    /**
     * Static entry point for generated components that already hold both dependencies.
     */
    public static RetrofitClient newInstance(Context context, RemoteConfigStore preferencesHelper) {
        return new RetrofitClient(context, preferencesHelper);
    }

    @Override
    public RetrofitClient get() {
        // The providers are raw, so each value is cast; a provider of the wrong type fails here
        // with ClassCastException.
        return newInstance((Context)this.contextProvider.get(), (RemoteConfigStore)this.preferencesHelperProvider.get());
    }
}
