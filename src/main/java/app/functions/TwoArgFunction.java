/*
 * Kotlin Function type invoked with two Object arguments, returning Object.
 */
package app.functions;

import kotlin.Function;

public interface TwoArgFunction extends Function<Object> {

  Object invoke(Object p0, Object p1);
}
