/*
 * Adapts a save-to-gallery handler to a function type, forwarding the index before logging the
 * click.
 */
package app.templates2

import android.util.Log

internal class SaveToGalleryCallbackAlt(private val callback: (Int) -> Unit) : (Int) -> Unit {
    fun onSaveToGalleryClicked(index: Int) {
        callback(index)
        Log.i("Callback_Logs", "onSaveToGalleryClicked: ")
    }

    override fun invoke(p1: Int) {
        onSaveToGalleryClicked(p1)
    }
}
