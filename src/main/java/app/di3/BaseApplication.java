package app.di3;

import app.di.retained.ComponentSupplier;
import app.di.retained.LazyComponent;

import android.app.Application;

import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication;

import app.di.modules.AppModule;

import common.IdentityUtil;
import common.ValueSupplier;

/**
 * Application base that owns the app component and injects the application at most once per
 * instance.
 */
public abstract class BaseApplication extends Application implements ValueSupplier {
    private boolean injected = false;
    /**
     * The supplier builds an app component over an AppModule wrapping this application.
     * LazyComponent controls when the supplier runs.
     */
    private final LazyComponent componentHolder = new LazyComponent(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder().appModule(new AppModule(BaseApplication.this)).build();
        }
    });

    public final LazyComponent componentHolder() {
        return this.componentHolder;
    }

    @Override
    public final Object getValue() {
        return componentHolder().get();
    }

    /**
     * Performs the injection. The cast throws ClassCastException unless this instance is a
     * VideoInvitationApplication and the component implements ApplicationInjector.
     */
    protected void inject() {
        if (!this.injected) {
            // The flag is set before injecting, so a repeat call does nothing, even if the first
            // inject threw.
            this.injected = true;
            ((ApplicationInjector) getValue()).inject((VideoInvitationApplication) IdentityUtil.identity(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so the billing repository and ads manager are set
        // before any later code in onCreate.
        inject();
        super.onCreate();
    }
}
