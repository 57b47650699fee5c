/*
 * Logs a preview tap, then forwards the item, so the log appears even when the callback throws.
 */
package app.templates2

import android.util.Log
import app.model2.DetailedMediaItem

internal class PreviewClickLogger(
    private val callback: (DetailedMediaItem) -> Unit,
) : (DetailedMediaItem) -> Unit {

    override fun invoke(templateDataModel: DetailedMediaItem) {
        Log.i("Callback_Logs", "onPreviewClicked: ")
        callback.invoke(templateDataModel)
    }
}
