/*
 * Kotlin Function type invoked with five Object arguments, returning Object.
 */
package app.functions;

import kotlin.Function;

public interface FiveArgFunction extends Function<Object> {

  Object invoke(Object ctx, Object a1, Object a2, Object a3, Object a4);
}
