/*
 * Holds one template and a handler as a no-argument action; each invoke forwards that stored
 * template to the handler, then logs.
 */
package app.templates2

import android.util.Log
import app.model2.DetailedMediaItem

internal class DuplicateCallbackAlt(private val callback: (DetailedMediaItem) -> Unit, private val template: DetailedMediaItem) : () -> Unit {
    fun onDuplicateClicked() {
        callback(template)
        Log.i("Callback_Logs", "onDuplicateClicked: ")
    }

    override fun invoke() {
        onDuplicateClicked()
    }
}
