/*
 * Wraps a save-to-gallery handler as a function; each call forwards the index, then writes a log
 * line.
 */
package app.templates2

import android.util.Log

internal class SaveToGalleryCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {
    fun onSaveToGalleryClicked(index: Int) {
        callback(index)
        Log.i("Callback_Logs", "onSaveToGalleryClicked: ")
    }

    override fun invoke(p1: Int) {
        onSaveToGalleryClicked(p1)
    }
}
