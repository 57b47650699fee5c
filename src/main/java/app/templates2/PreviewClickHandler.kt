/*
 * Casts the argument to DetailedMediaItem, writes an info log, then forwards the item to the
 * callback.
 */
package app.templates2

import android.util.Log
import app.functions.OneArgFunction
import app.model2.DetailedMediaItem

internal class PreviewClickHandler(
    private val callback: OneArgFunction,
) : OneArgFunction {

    override fun invoke(p1: Any?): Any {
        onPreview(p1 as DetailedMediaItem)
        return Unit
    }

    fun onPreview(templateDataModel: DetailedMediaItem) {
        // Logged before the callback runs, so this line appears even if the callback throws.
        Log.i("Callback_Logs", "onPreviewClicked: ")
        callback(templateDataModel)
    }
}
