/*
 * Kotlin Function type invoked with no arguments, returning an Object.
 */
package app.functions;

import kotlin.Function;

public interface NoArgFunction extends Function<Object> {
  Object invoke();
}
