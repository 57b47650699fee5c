/*
 * Abstract type for the per-activity component. It gathers the injection contracts for the main
 * and premium activities with Hilt's activity and view-model entry points, and declares nothing
 * itself.
 */
package app.di3;

import app.premium.PremiumActivityInjection;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import app.viewmodel.ScopedComponent;

import injection.MainActivityInjection;

import dagger.hilt.android.components.ActivityComponent;

import injection.ActivityInjector;

import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseActivityComponent implements MainActivityInjection, PremiumActivityInjection, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, ScopedComponent, ActivityInjector, GeneratedComponent {
}
