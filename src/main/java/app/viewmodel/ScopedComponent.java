package app.viewmodel;

import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;

/**
 * Declares no members of its own beyond HiltViewModelFactory.ActivityCreatorEntryPoint.
 */
public interface ScopedComponent extends HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {
}
