package com.fennotro.openglpresenter.kotlincompose;

import component.ComponentManager;
import component.FragmentScope;

import common.IdentityUtil;
import common.ValueSupplier;

import injection.ActivityInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.ActivityViewModelFactories;

/** Base activity that lazily creates its component manager and injects itself once a context is available. */
public abstract class ComponentBaseActivity extends ComponentActivity implements ValueSupplier {

  private final Object componentLock = new Object();

  protected ComponentManager createComponentManager() {
    return new ComponentManager(this);
  }

  @Override
  public final Object getValue2() {
    return getComponentManager().getComponent();
  }

  // Lazily created with double-checked locking
  public final ComponentManager getComponentManager() {
    // The first check avoids locking once the manager exists. The second check, under the lock,
    // stops two threads from each creating one.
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
   * volatile is required by the double-checked locking below, so a thread that sees a non-null
   * manager also sees it fully constructed.
   */
  private volatile ComponentManager componentManager;

  private boolean injected = false;

  ComponentBaseActivity() {
    super();
    // The listener is registered in the constructor so injection runs as soon as a context is
    // attached, before onCreate.
    registerContextListener();
  }

  // Register Context listener for injection
  private void registerContextListener() {
    addOnContextAvailableListener(
            new OnContextAvailableListener() {
              @Override
              public void onContextAvailable(Context context) {
                injectActivity();
              }
            });
  }

  // View Model Init
  private FragmentScope viewModelHandle;

  private void setupViewModel() {
    // A handle is kept only when the application supplies values. Otherwise viewModelHandle stays
    // null and onDestroy skips the clear.
    if (getApplication() instanceof ValueSupplier) {
      FragmentScope handle = getComponentManager().getFragmentScope();
      viewModelHandle = handle;
      if (handle.needsExtras()) {
        handle.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ActivityViewModelFactories.createFactory(this, super.getDefaultViewModelProviderFactory());
  }

  // lifecycle
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setupViewModel();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (viewModelHandle != null) {
      viewModelHandle.clear();
    }
  }

  // Injection, done only once
  protected void injectActivity() {
    // The flag makes injection one-shot even if the context listener fires again.
    if (!injected) {
      injected = true;
      ((ActivityInjector) getValue2()).inject((TemplateGeneratorActivity) IdentityUtil.identity(this));
    }
  }
}
