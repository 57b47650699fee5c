/*
 * Gives activities a lazily built ActivityComponentManager and injects them once through it. The
 * manager is created on first use under componentLock; the volatile field lets later callers skip
 * the lock. The constructor registers a context-available listener that calls injectActivity.
 * onCreate then ties a SavedStateHandleHolder to the default view model creation extras, and
 * onDestroy clears that holder.
 */
package com.fennotro.openglpresenter.kotlincompose;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;

import common.IdentityUtil;

import injection.ActivityInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

/** Base activity that lazily creates its component manager and injects itself once a context is available. */
public abstract class ComponentBaseActivity extends ComponentActivity implements GeneratedComponentManager {

  private final Object componentLock = new Object();

  /**
   * Called only from getComponentManager, and only while the field is still null, so an override
   * runs at most once per activity.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  // Lazily created with double-checked locking
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // The second check inside the lock means that when two threads both see null at the first
        // check, only one manager is built.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Volatile, so a thread that reads a non-null value without taking the lock sees a fully
   * constructed manager.
   */
  private volatile ActivityComponentManager componentManager;

  /**
   * Plain field with no lock; it is read and set only inside injectActivity.
   */
  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can extend this activity. Registering here
   * puts the listener in place before any context is attached.
   */
  ComponentBaseActivity() {
    super();
    registerContextListener();
  }

  // Register Context listener for injection
  private void registerContextListener() {
    addOnContextAvailableListener(
            new OnContextAvailableListener() {
              @Override
              public void onContextAvailable(Context context) {
                // ComponentActivity dispatches context-available listeners inside its onCreate, so
                // injection is done before setupViewModel runs.
                injectActivity();
              }
            });
  }

  // View Model Init
  private SavedStateHandleHolder viewModelHandle;

  private void setupViewModel() {
    // A handle is kept only when the application is a component manager. Otherwise viewModelHandle stays
    // null and onDestroy skips the clear.
    if (getApplication() instanceof GeneratedComponentManager) {
      SavedStateHandleHolder handle = getComponentManager().getSavedStateHandleHolder();
      viewModelHandle = handle;
      // Extras are set only while the holder reports itself invalid, so a holder that is already
      // valid keeps its extras.
      if (handle.isInvalid()) {
        handle.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed in as the fallback delegate for the activity factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  // lifecycle
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setupViewModel();
  }

  @Override
  protected void onDestroy() {
    // Clearing only when setupViewModel stored a holder avoids a null dereference for applications
    // that are not component managers.
    super.onDestroy();
    if (viewModelHandle != null) {
      viewModelHandle.clear();
    }
  }

  // Injection, done only once
  protected void injectActivity() {
    if (!injected) {
      // The flag is set before the inject call, so a second call that arrives during injection
      // does nothing. The cast needs the runtime object to be a TemplateGeneratorActivity.
      injected = true;
      ((ActivityInjector) generatedComponent()).inject((TemplateGeneratorActivity) IdentityUtil.identity(this));
    }
  }
}
