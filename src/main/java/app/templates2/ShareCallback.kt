/*
 * Wraps a share handler as a function; each call logs first, then forwards the index to it.
 */
package app.templates2

import android.util.Log

internal class ShareCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {
    fun onShareClicked(index: Int) {
        Log.i("Callback_Logs", "onShareClicked: ")
        callback(index)
    }

    override fun invoke(p1: Int) {
        onShareClicked(p1)
    }
}
