package app.di.scope;

import app.di.runtime.Scope;

/**
 * 作为注册和解析的入口，自带 Scope 的完整能力：
 * * [ScopeBinder]：把模块注册/绑定到 Scope
 * * [ScopeOwner]：持有 Scope，并基于它提供解析能力
 */
public interface ScopeProvider extends ScopeBinder, ScopeOwner {
    /**
     * Both ScopeBinder and ScopeOwner declare getRoot, so one root serves binding and resolving.
     */
    @Override
    Scope getRoot();
}
