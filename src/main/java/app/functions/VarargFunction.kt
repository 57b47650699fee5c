package app.functions

import app.stdlib.e_2
import kotlin.jvm.internal.t_2

interface VarargFunction : e_2, t_2 {
    /**
     * Accepts any number of arguments, nulls included; callers must cast the untyped result.
     */
    operator fun invoke(vararg args: Any?): Any?
}
