package com.torrolin.videoinvitationmaker.kotlincompose;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import injection.MainActivityInjection;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base activity that injects {@link MainActivityKC}.
 */
public abstract class MainActivityBase
    extends ComponentActivity
    implements GeneratedComponentManager {

  /** Saved state handle holder taken from the component manager. */
  private SavedStateHandleHolder viewModelHelper;

  /** A reference to the component manager. */
  private volatile ActivityComponentManager componentManager;

  /** Helper to lock over components. */
  private final Object componentLock = new Object();

  /**
   * Set on the first injection, so any later context callback does not inject a second time.
   */
  private boolean injected = false;

  /** Constructs the activity and registers injection on context availability. */
  MainActivityBase() {
    super();
    // Registered in the constructor so that injection runs when the context attaches, which
    // happens inside ComponentActivity.onCreate.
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
    // Only a Hilt-generated application can supply the component. Otherwise no holder is kept, and
    // onDestroy skips clearing it.
    if (getApplication() instanceof GeneratedComponentManager) {
      viewModelHelper = getComponentManager().getSavedStateHandleHolder();
      // An invalid holder has no creation extras yet. Giving it the defaults lets view models
      // backed by a SavedStateHandle be created.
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

  /**
   * Gets a componentManager instance.
   */
  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking. The volatile field lets reads skip the lock once it is set, and the
    // second check stops two threads from each creating a manager.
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

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Holder setup follows super.onCreate, by which point the context listener has already
    // injected the activity.
    super.onCreate(savedInstanceState);
    injectOnCreate();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Still null when the application is not a component manager, so there is nothing to clear.
    if (viewModelHelper != null) {
      viewModelHelper.clear();
    }
  }

  /**
   * Injects the activity.
   */
  protected void injectActivity() {
    if (!injected) {
      injected = true;
      // This cast throws at runtime if the component does not implement MainActivityInjection.
      MainActivityInjection injection = ((MainActivityInjection)generatedComponent());
      injection.inject(UnsafeCasts.unsafeCast(this));
    }
  }
}
