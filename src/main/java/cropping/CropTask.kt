package cropping

import android.content.Context
import android.graphics.Bitmap
import app.crop2.CropViewModel

/** What the crop preview shows: the crop state, the resized bitmap and whether it may rotate. */
class CropTask(
    val cropState: CropViewModel,
    val context: Context,
    val bitmap: Bitmap,
    val isRotatable: Boolean
)
