/*
 * Kotlin Function type invoked with four Object arguments, returning Object.
 */
package app.functions;

import kotlin.Function;

public interface FourArgFunction extends Function<Object> {

  Object invoke(Object p0, Object p1, Object p2, Object p3);
}
