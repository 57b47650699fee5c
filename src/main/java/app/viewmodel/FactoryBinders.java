package app.viewmodel;

import app.di.component.ViewModelComponentBuilder;
import app.inject.Factory;

import java.util.Map;

public abstract class FactoryBinders implements Factory {

    /**
     * The map is stored by reference, so later changes to it reach the binder.
     */
    public static ActivityViewModelFactories.FactoryBinder create(
            Map bindingMap,
            ViewModelComponentBuilder componentBuilder) {
        return new ActivityViewModelFactories.FactoryBinder(bindingMap, componentBuilder);
    }
}
