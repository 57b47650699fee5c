/*
 * Logs a share tap first, then forwards the Int to the wrapped callback.
 */
package app.templates2

import android.util.Log

internal class ShareClickLogger(
    private val callback: (Int) -> Unit,
) : (Int) -> Unit {

    override fun invoke(it: Int) {
        Log.i("Callback_Logs", "onShareClicked: ")
        callback.invoke(it)
    }
}
