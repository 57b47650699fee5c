/*
 * Wraps an index handler as a function; each call forwards the index, then logs.
 */
package app.templates2

import android.util.Log

internal class EditCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {
    fun onEditClicked(index: Int) {
        callback(index)
        Log.i("Callback_Logs", "onEditClicked: ")
    }

    override fun invoke(p1: Int) {
        onEditClicked(p1)
    }
}
