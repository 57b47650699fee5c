/*
 * Builder contract for a Hilt ViewModelComponent: chain setSavedStateHandle and setAppComponent,
 * which takes a ViewModelLifecycle despite its name, then call build.
 */
package app.di.component;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;

import dagger.hilt.android.components.ViewModelComponent;

/**
 * ViewModel的component的builder
 */
public interface ViewModelComponentBuilder {
    ViewModelComponentBuilder setSavedStateHandle(SavedStateHandle savedStateHandle);

    ViewModelComponentBuilder setAppComponent(ViewModelLifecycle appComponent);
    ViewModelComponent build();
}
