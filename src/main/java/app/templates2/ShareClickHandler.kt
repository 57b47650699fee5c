/*
 * Logs first, then forwards the argument as an Int index to the callback, so the log appears even
 * when the callback throws.
 */
package app.templates2

import android.util.Log
import app.functions.OneArgFunction

internal class ShareClickHandler(
    private val callback: OneArgFunction,
) : OneArgFunction {

    override fun invoke(p1: Any?): Any {
        onShare((p1 as Number).toInt())
        return Unit
    }

    fun onShare(index: Int) {
        Log.i("Callback_Logs", "onShareClicked: ")
        callback(index)
    }
}
