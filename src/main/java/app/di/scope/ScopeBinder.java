package app.di.scope;

import app.di.runtime.Scope;

import app.di.request.BindTarget;

/**
 * 定义将模块绑定/注册到 Scope 的能力。
 */
public interface ScopeBinder {
    /**
     * The Scope whose mapping bind() writes values into.
     */
    Scope getRoot();

    /**
     * 将值绑定到 Scope 映射中
     */
    void bind(BindTarget bindTarget, Object value);
}
