package app.di.component;

import androidx.lifecycle.SavedStateHandle;

import app.di.root.AppComponent;

import app.di.graph.ViewModelComponent;

/**
 * ViewModel的component的builder
 */
public interface ViewModelComponentBuilder {
    /**
     * Each setter returns the builder, so both values chain before build().
     */
    ViewModelComponentBuilder setSavedStateHandle(SavedStateHandle savedStateHandle);

    ViewModelComponentBuilder setAppComponent(AppComponent appComponent);
    ViewModelComponent build();
}
