package app.di.scope;

import app.di.runtime.Scope;

import app.di.request.ResolveRequest;

/**
 * 拥有作用域的对象，主要职责是：
 * * 持有或计算一个根 [Scope]
 * * 提供将来自根作用域的 [ResolveRequest] 进行解析的能力
 */
public interface ScopeOwner {
   Scope getRoot();
   /**
    * Returns Object, so callers cast to the type they requested.
    */
   Object resolve(ResolveRequest request);
}
