/*
 * Adapts a share handler to a function type, logging the click before passing the index on.
 */
package app.templates2

import android.util.Log

internal class ShareCallbackAlt(private val callback: (Int) -> Unit) : (Int) -> Unit {
    fun onShareClicked(index: Int) {
        Log.i("Callback_Logs", "onShareClicked: ")
        callback(index)
    }

    override fun invoke(p1: Int) {
        onShareClicked(p1)
    }
}
