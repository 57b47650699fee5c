/*
 * Kotlin Function marker type that declares no invoke method of its own.
 */
package app.functions;

import kotlin.Function;

public interface VoidFunction extends Function<Object> {}
