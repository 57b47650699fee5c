/*
 * Kotlin Function type invoked with eight Object arguments, returning Object.
 */
package app.functions;

import kotlin.Function;

public interface EightArgFunction extends Function<Object> {

  Object invoke(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7);
}
