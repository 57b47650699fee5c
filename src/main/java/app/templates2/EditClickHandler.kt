/*
 * Casts an untyped argument to Number, forwards it to the callback as an Int index, then logs; a
 * fractional value is truncated by toInt.
 */
package app.templates2

import android.util.Log
import app.functions.OneArgFunction

internal class EditClickHandler(
    private val callback: OneArgFunction,
) : OneArgFunction {

    override fun invoke(p1: Any?): Any {
        onEdit((p1 as Number).toInt())
        return Unit
    }

    fun onEdit(index: Int) {
        callback(index)
        Log.i("Callback_Logs", "onEditClicked: ")
    }
}
