package cropping

import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ComposeView
import app.crop.Content

object CropTasks {

    /** Puts the cropper (app.crop.Content) for the task into the preview view. */
    fun show(view: ComposeView, task: CropTask) {
        view.setContent {
            Content(task.cropState, task.context, task.bitmap.asImageBitmap(), task.isRotatable)
        }
    }
}
