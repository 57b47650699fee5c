/*
 * Binds one template to a duplicate handler as a no-argument action; invoking it passes that
 * template on, then logs.
 */
package app.templates2

import android.util.Log
import app.model2.DetailedMediaItem

internal class DuplicateCallback(private val callback: (DetailedMediaItem) -> Unit, private val template: DetailedMediaItem) : () -> Unit {
    fun onDuplicateClicked() {
        callback(template)
        Log.i("Callback_Logs", "onDuplicateClicked: ")
    }

    override fun invoke() {
        onDuplicateClicked()
    }
}
