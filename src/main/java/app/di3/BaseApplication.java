/*
 * Base Application that owns the app-wide Dagger component and injects the running
 * VideoInvitationApplication with it in onCreate, before super.onCreate runs. componentHolder
 * builds the component through its supplier and generatedComponent exposes it. inject checks the
 * injected flag, so a second call does nothing.
 */
package app.di3;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Application;

import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication;

import common.IdentityUtil;

public abstract class BaseApplication extends Application implements GeneratedComponentManager {
    private boolean injected = false;
    /**
     * The supplier builds an app component over an ApplicationContextModule wrapping this
     * application. ApplicationComponentManager controls when the supplier runs.
     */
    private final ApplicationComponentManager componentHolder = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder().appModule(new ApplicationContextModule(BaseApplication.this)).build();
        }
    });

    public final ApplicationComponentManager componentHolder() {
        return this.componentHolder;
    }

    @Override
    public final Object generatedComponent() {
        return componentHolder().generatedComponent();
    }

    protected void inject() {
        if (!this.injected) {
            // The flag is set before injecting, so if the injection throws, a later inject call
            // will not try again.
            this.injected = true;
            ((ApplicationInjector) generatedComponent()).inject((VideoInvitationApplication) IdentityUtil.identity(this));
        }
    }

    @Override
    public void onCreate() {
        // Runs first, so injected fields are ready by the time super.onCreate and any subclass
        // code after it run.
        inject();
        super.onCreate();
    }
}
