/*
 * Builder contract: setFragment takes a SavedStateHandleHolder and returns the builder for
 * chaining, and build returns an ActivityRetainedComponent.
 */
package app.di.component;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.android.components.ActivityRetainedComponent;

/**
 * FragmentComponent的Builder
 */
public interface FragmentComponentBuilder {
    FragmentComponentBuilder setFragment(SavedStateHandleHolder fragment);

    ActivityRetainedComponent build();
}
