/*
 * Wraps a preview handler as a function; each call logs first, then forwards the received item to
 * the handler.
 */
package app.templates2

import android.util.Log
import app.model2.DetailedMediaItem

internal class PreviewCallback(private val callback: (DetailedMediaItem) -> Unit) : (DetailedMediaItem) -> Unit {
    fun onPreviewClicked(templateId: DetailedMediaItem) {
        Log.i("Callback_Logs", "onPreviewClicked: ")
        callback(templateId)
    }

    override fun invoke(p1: DetailedMediaItem) {
        onPreviewClicked(p1)
    }
}
