/*
 * Forwards an index to the callback and logs afterwards; the argument must be a Number, and a
 * fractional value is truncated by toInt.
 */
package app.templates2

import android.util.Log
import app.functions.OneArgFunction

internal class SaveToGalleryClickHandler(
    private val callback: OneArgFunction,
) : OneArgFunction {

    override fun invoke(p1: Any?): Any {
        onSaveToGallery((p1 as Number).toInt())
        return Unit
    }

    fun onSaveToGallery(index: Int) {
        callback(index)
        Log.i("Callback_Logs", "onSaveToGalleryClicked: ")
    }
}
