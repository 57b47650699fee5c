/*
 * Static facade over ScopeFactoryImpl in which each method passes its arguments through unchanged
 * and returns that call's result, so every ScopeProvider handed out here is built there. The
 * factories differ only by their source: a ComponentContext, a ModuleDescriptor, or an
 * Environment2 paired with a descriptor. resolveAll is the one method that returns a raw List
 * rather than a single ScopeProvider.
 */
package app.di.scope;

import app.di.module.ComponentContext;
import app.di.module.ModuleDescriptor;

import app.functions.NoArgFunction;

import config.Environment2;

import java.util.List;

/**
 * Scope 工厂入口。
 */
public abstract class ScopeFactories {

    /**
     * extras is a raw List and builder is a NoArgFunction, and neither is checked here before
     * being forwarded.
     */
    public static final ScopeProvider createWithOptions(ComponentContext componentContext, List extras, NoArgFunction builder) {
        return ScopeFactoryImpl.createWithOptions(componentContext, extras, builder);
    }

    public static final ScopeProvider createFromContext(ComponentContext componentContext) {
        return ScopeFactoryImpl.createFromContext(componentContext);
    }

    public static final ScopeProvider createFromDescriptor(ModuleDescriptor descriptor) {
        return ScopeFactoryImpl.createFromDescriptor(descriptor);
    }

    public static final ScopeProvider createFromEnvironment(Environment2 env, ModuleDescriptor descriptor) {
        return ScopeFactoryImpl.createFromEnvironment(env, descriptor);
    }

    public static final ScopeProvider createWithDefaults(ComponentContext componentContext) {
        return ScopeFactoryImpl.createWithDefaults(componentContext);
    }

    public static final ScopeProvider createFromModule(ModuleDescriptor module) {
        return ScopeFactoryImpl.createFromModule(module);
    }

    public static final ScopeProvider createFromEnvironmentModule(Environment2 env, ModuleDescriptor module) {
        return ScopeFactoryImpl.createFromEnvironmentModule(env, module);
    }

    /**
     * withRequires is forwarded as given, so ScopeFactoryImpl decides what it changes about the
     * returned list.
     */
    public static final List resolveAll(Environment2 environment, List moduleDescriptors, boolean withRequires) {
        return ScopeFactoryImpl.resolveAll(environment, moduleDescriptors, withRequires);
    }
}
