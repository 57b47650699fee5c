/*
 * Declares a function type callable with any number of nullable arguments.
 */
package app.functions

import kotlin.jvm.internal.FunctionBase

interface VarargFunction : FunctionBase<Any?> {
    operator fun invoke(vararg args: Any?): Any?
}
