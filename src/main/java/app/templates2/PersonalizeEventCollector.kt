/*
 * Turns each UI event into a side effect. Text and image edits re-render frames in the preview
 * view, dismissal pauses playback, toast events show a message, and share requests open the share
 * screen. viewRef is called when each event is handled, so preview events are dropped without
 * notice while it returns null.
 */
package app.templates2

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import app.template2.UiEvent
import com.fennotro.openglpresenter.OpenGL.View.TemplatePreviewView
import com.torrolin.videoinvitationmaker.main.ShareImageActivity

class PersonalizeEventCollector(
    private val viewRef: () -> TemplatePreviewView?,
    private val context: Context,
) {

    suspend fun collectEvent(value: UiEvent) {
        when (value) {
            is UiEvent.TextChangeEvent -> {
                // Logs both the template's value and the user's value at info level.
                Log.i("PersonalizeEvent", "Template value: ${value.templateValue}, User value: ${value.userValue}")
                viewRef()?.renderTextFrame(
                    value.templateValue,
                    value.userValue,
                    value.seekToRenderingTime,
                )
            }

            is UiEvent.ImageChangeEvent -> {
                Log.i("PersonalizeEvent", "Old image: ${value.modelId}, New image: ${value.newImage}")
                viewRef()?.renderFrameAt(value.modelId, value.newImage)
            }

            is UiEvent.DismissEvent -> {
                viewRef()?.pauseIfPlaying()
            }

            is UiEvent.ShowToastEvent -> {
                // Shown with the collector's context and the short duration.
                Toast.makeText(context, value.message, Toast.LENGTH_SHORT).show()
            }

            is UiEvent.ShareVideoEvent -> {
                try {
                    // Touches the share activity's static state before building the intent.
                    ShareImageActivity.DEFAULT_INDEX
                    // The video URI goes in as intent data, plus three extras under plain string
                    // keys; the receiving screen must read the same key names.
                    val intent = Intent(context, ShareImageActivity::class.java).apply {
                        data = value.videoUri
                        putExtra("forImages", value.forImages)
                        putExtra("fromEditor", value.fromEditor)
                        putExtra("templateId", value.templateId)
                    }
                    // Only ClassNotFoundException is caught below, so any other exception from
                    // building or starting the intent reaches the caller.
                    context.startActivity(intent)
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
