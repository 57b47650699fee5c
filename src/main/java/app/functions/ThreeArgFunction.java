/*
 * Kotlin Function type invoked with three Object arguments, returning Object.
 */
package app.functions;

import kotlin.Function;

public interface ThreeArgFunction extends Function<Object> {

  Object invoke(Object p0, Object p1, Object p2);

}
