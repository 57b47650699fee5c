/*
 * Adapts a preview handler to a function type; every call writes a log line before passing the
 * item to the handler.
 */
package app.templates2

import android.util.Log
import app.model2.DetailedMediaItem

internal class PreviewCallbackAlt(private val callback: (DetailedMediaItem) -> Unit) : (DetailedMediaItem) -> Unit {
    fun onPreviewClicked(templateId: DetailedMediaItem) {
        Log.i("Callback_Logs", "onPreviewClicked: ")
        callback(templateId)
    }

    override fun invoke(p1: DetailedMediaItem) {
        onPreviewClicked(p1)
    }
}
