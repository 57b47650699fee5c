/*
 * Commands from the personalize view model to its preview and screen: dismiss, toast, share a
 * saved video, redraw an image slot, or set a field's text.
 */
package app.template2

import android.net.Uri
import app.model2.ComponentData

sealed class UiEvent  {
    object DismissEvent : UiEvent()
    data class ShowToastEvent(val message: String) : UiEvent()
    data class ShareVideoEvent(
        val  videoUri: Uri,
        val forImages: Boolean,
        val fromEditor: Boolean,
        val templateId: Int
    ) : UiEvent()
    data class ImageChangeEvent(
        val modelId: Int,
        val newImage: ComponentData
    ): UiEvent()
    /**
     * seekToRenderingTime is true while the user edits a single field, and false during bulk
     * replays.
     */
    data class TextChangeEvent(
        val templateValue: String,
        val userValue: String,
        val seekToRenderingTime: Boolean
    ): UiEvent()
}
