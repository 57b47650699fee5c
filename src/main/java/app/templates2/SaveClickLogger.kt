/*
 * Forwards the Int to the callback, then logs a save-to-gallery tap.
 */
package app.templates2

import android.util.Log

internal class SaveClickLogger(
    private val callback: (Int) -> Unit,
) : (Int) -> Unit {

    override fun invoke(it: Int) {
        callback.invoke(it)
        Log.i("Callback_Logs", "onSaveToGalleryClicked: ")
    }
}
