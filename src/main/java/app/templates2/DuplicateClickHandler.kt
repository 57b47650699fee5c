/*
 * Binds a DetailedMediaItem to a one-argument callback so that it can run with no arguments,
 * writing an info log after each call.
 */
package app.templates2

import android.util.Log
import app.functions.NoArgFunction
import app.functions.OneArgFunction
import app.model2.DetailedMediaItem

internal class DuplicateClickHandler(
    private val callback: OneArgFunction,
    private val model: DetailedMediaItem,
) : NoArgFunction {

    override fun invoke(): Any {
        onDuplicate()
        return Unit
    }

    fun onDuplicate() {
        callback(model)
        // This runs after the callback, so a callback that throws skips this log line.
        Log.i("Callback_Logs", "onDuplicateClicked: ")
    }
}
