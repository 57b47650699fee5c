/*
 * Static helper that builds an ActivityViewModelFactories.FactoryBinder from a binding map and a
 * ViewModelComponentBuilder, passing both through unchanged.
 */
package app.viewmodel;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.internal.Factory;

import java.util.Map;

public abstract class FactoryBinders implements Factory {

    public static ActivityViewModelFactories.FactoryBinder create(
            Map bindingMap,
            ViewModelComponentBuilder componentBuilder) {
        return new ActivityViewModelFactories.FactoryBinder(bindingMap, componentBuilder);
    }
}
