/*
 * Binds one DetailedMediaItem to a callback as a no-argument action. The action passes the item
 * on, then logs a duplicate tap.
 */
package app.templates2

import android.util.Log
import app.model2.DetailedMediaItem

internal class DuplicateClickAction(
    private val callback: (DetailedMediaItem) -> Unit,
    private val templateDataModel: DetailedMediaItem,
) : () -> Unit {

    override fun invoke() {
        callback.invoke(templateDataModel)
        Log.i("Callback_Logs", "onDuplicateClicked: ")
    }
}
