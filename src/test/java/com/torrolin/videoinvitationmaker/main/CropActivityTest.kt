/*
 * Checks the result CropActivity gives back for a square ratio in two cases. The first covers a
 * photo passed as a data URI, where the result carries the URI, square source bounds and bitmap
 * size extras. Loading these through BitmapHelper, as the poster does, must then give the centred
 * square. The second covers a bitmap already held in the static CropActivity.croppedBitmap, which
 * must be replaced by a square crop.
 */
package com.torrolin.videoinvitationmaker.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.utility.BitmapHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The crop screen's answer to the background pickers, and to the poster editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** 400x200: red, then blue from x 100 to 300, then green. */
    private fun photo(): Uri {
        // In a 400 by 200 image the blue band from x 100 to 299 is exactly the centred 200 by 200
        // square, so a correct crop contains only blue.
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        for (x in 0 until 400) for (y in 0 until 200)
            bitmap.setPixel(x, y, if (x < 100) Color.RED else if (x < 300) Color.BLUE else Color.GREEN)
        val file = File(app.cacheDir, "photo.png")
        // PNG is lossless, so the quality argument has no effect and the colours come back exact.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun aSquareCropOfAPickedPhotoIsTheCentredSquareOfThePhotoAsThePosterLoadsIt() {
        val uri = photo()
        val intent = Intent(app, CropActivity::class.java).putExtra("ratio", "1:1").setData(uri)
        val crop = Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
        crop.findViewById<android.view.View>(R.id.btn_done)!!.performClick()

        val result = shadowOf(crop).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        assertEquals(uri, result.data)
        val bounds = result.sourceBounds!!
        // Square bounds follow from the 1:1 ratio.
        assertEquals(bounds.width(), bounds.height())
        val loaded = BitmapHelper.loadCroppedBitmap(result.data, app, bounds,
            result.extras!!.getInt("bitWidth"), result.extras!!.getInt("bitHeight"))
        assertEquals(listOf(200, 200), listOf(loaded.width, loaded.height))
        // Pixels at 1 and 198 sit just inside opposite corners; both being blue shows the crop
        // spans x 100 to 300 and not a red or green edge.
        assertEquals(listOf(Color.BLUE, Color.BLUE), listOf(loaded.getPixel(1, 1), loaded.getPixel(198, 198)))
    }

    @Test
    fun theEditorsBitmapIsReplacedByItsCroppedPart() {
        // A 300 by 100 bitmap in the static field with no data URI; this field is shared across
        // tests.
        CropActivity.croppedBitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)
        val intent = Intent(app, CropActivity::class.java).putExtra("ratio", "1:1")
        val crop = Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
        crop.findViewById<android.view.View>(R.id.btn_done)!!.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        // After Done the static field holds a square bitmap.
        assertEquals(CropActivity.croppedBitmap.width, CropActivity.croppedBitmap.height)
    }
}
