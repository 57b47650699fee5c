/*
 * Kotlin Function type invoked with one Object argument, returning Object.
 */
package app.functions;

import kotlin.Function;

public interface OneArgFunction extends Function<Object> {
  Object invoke(Object p0);
}
