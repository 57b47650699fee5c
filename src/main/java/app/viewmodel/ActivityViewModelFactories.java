/*
 * Turns a ViewModelProvider.Factory into a HiltViewModelFactory for an activity. createFactory
 * looks up the activity's component as a FactoryProvider and takes its FactoryBinder, which wraps
 * the given factory together with the bindings map and ViewModelComponentBuilder it was built
 * with. FactoryBinders.create builds a binder from those two values.
 */
package app.viewmodel;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.component.ComponentHolders;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.internal.Preconditions;

import java.util.Map;

/**
 * Builds view-model factories that wrap a given factory in HiltViewModelFactory.
 */
public abstract class ActivityViewModelFactories {

    public static ViewModelProvider.Factory createFactory(
            ComponentActivity activity, ViewModelProvider.Factory delegateFactory) {
        // The result is cast to FactoryProvider, so the activity's component must implement it or
        // a ClassCastException is thrown.
        FactoryProvider factoryProvider =
                (FactoryProvider)
                        ComponentHolders.castComponent(activity, FactoryProvider.class);
        FactoryBinder binder = factoryProvider.getBinder();
        return binder.createFactory(activity, delegateFactory);
    }

    public static final class FactoryBinder {

        private final ViewModelComponentBuilder delegate;
        private final Map bindings;

        FactoryBinder(Map bindings, ViewModelComponentBuilder delegate) {
            this.bindings = bindings;
            this.delegate = delegate;
        }

        private ViewModelProvider.Factory wrapFactory(ViewModelProvider.Factory concreteFactory) {
            // checkNotNull rejects a null factory with a NullPointerException before the wrapper
            // is built.
            return new HiltViewModelFactory(
                    bindings,
                    (ViewModelProvider.Factory) Preconditions.checkNotNull(concreteFactory),
                    delegate);
        }

        ViewModelProvider.Factory createFactory(
                ComponentActivity activity, ViewModelProvider.Factory delegate) {
            return wrapFactory(delegate);
        }
    }

    public interface FactoryProvider {
        ActivityViewModelFactories.FactoryBinder getBinder();
    }
}
