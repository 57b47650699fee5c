package com.torrolin.videoinvitationmaker.kotlincompose.premiumkc;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.premium.PremiumActivityInjection;

/**
 * Base activity that injects {@link PremiumActivityKC}.
 */
public abstract class PremiumActivityBase
    extends AppCompatActivity
    implements GeneratedComponentManager {

  /** Saved state handle holder taken from the component manager. */
  private SavedStateHandleHolder viewModelHelper;

  /** A reference to the component manager. */
  private volatile ActivityComponentManager componentManager;

  /** Helper to lock over components. */
  private final Object componentLock = new Object();

  /**
   * Set on the first injection, so repeated context callbacks never call injectPremium twice.
   */
  private boolean injected = false;

  /** Constructs the activity and registers injection on context availability. */
  PremiumActivityBase() {
    super();
    // Injection is tied to context availability, which ComponentActivity dispatches at the start
    // of onCreate.
    registerContextListener();
  }

  /**
   * Makes sure the activity gets injected when it gets context.
   */
  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  private void injectOnCreate() {
    // Without a Hilt-generated application, viewModelHelper stays null and onDestroy does nothing
    // with it.
    if (getApplication() instanceof GeneratedComponentManager) {
      viewModelHelper = getComponentManager().getSavedStateHandleHolder();
      // A holder without extras gets the default creation extras, so SavedStateHandle-based view
      // models can be built.
      if (viewModelHelper.isInvalid()) {
        viewModelHelper.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  /**
   * Returns the generated component.
   */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Wraps the default factory with the Hilt view model factory.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // By the time super.onCreate returns, the context listener has injected the activity.
    super.onCreate(savedInstanceState);
    injectOnCreate();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when the application is not a component manager.
    if (viewModelHelper != null) {
      viewModelHelper.clear();
    }
  }

  /**
   * Gets a componentManager instance.
   */
  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking on a volatile field. Only the first caller creates the manager, and
    // later reads skip the lock.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Injects the activity.
   */
  protected void injectActivity() {
    if (!injected) {
      injected = true;
      // Throws a ClassCastException if the component does not implement PremiumActivityInjection.
      PremiumActivityInjection injection = ((PremiumActivityInjection)generatedComponent());
      injection.injectPremium(UnsafeCasts.unsafeCast(this));
    }
  }
}
