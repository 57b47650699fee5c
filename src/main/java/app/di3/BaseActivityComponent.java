package app.di3;

import app.premium.PremiumActivityInjection;
import app.viewmodel.ActivityViewModelFactories;
import app.viewmodel.ScopedComponent;

import app.main.MainActivityInjector;

import app.di.activity.ActivityComponent;

import app.di.support.ActivityInjector;

import app.flags.FeatureFlagProvider;

/**
 * Has no members of its own. It only gathers the activity-level interfaces that
 * ActivityComponentImpl implements.
 */
public abstract class BaseActivityComponent implements FeatureFlagProvider, MainActivityInjector, PremiumActivityInjection, ActivityComponent, ActivityViewModelFactories.FactoryProvider, ScopedComponent, ActivityInjector {
}
