/*
 * Builds the same repository the app uses, from the real database helper and a RetrofitClient
 * against the local backend. It creates a draft, asks for that draft's thumbnail file and decodes
 * it, then checks its size and the colour of its centre pixel.
 */
package app.thumbnail

import android.content.Context
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import app.design.DesignDbHelper
import app.file.ColorIds
import app.template.RemoteConfigStore
import app.template.TemplateRepository
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import device.LocalBackend
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A template's thumbnail as the app makes it: ThumbGenerator's frame from the renderer (glNative's stand-in). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplateThumbnailTest {
    @get:Rule val backend = LocalBackend()
    private val app: Context = ApplicationProvider.getApplicationContext()

    /**
     * runBlocking gives the body a coroutine scope for the repository calls; the last expression,
     * assertEquals, returns Unit, so JUnit sees a void test method.
     */
    @Test fun aDraftsThumbnailIsTheRenderersFrameAtTheAskedSize() = runBlocking {
        val repository = TemplateRepository(DesignDbHelper.getInstance(app), RetrofitClient(app, RemoteConfigStore(app)))
        // !! fails the test at once if no draft could be created.
        val draft = repository.createDraftTemplate()!!
        // The draft's version and a null third argument are passed, and the returned path is
        // decoded as a bitmap; !! fails the test if no path comes back.
        val thumbnail = File(repository.generateThumbnail(app, draft.version, null)!!).inputStream().use(BitmapFactory::decodeStream)
        assertEquals(512 to 512, thumbnail.width to thumbnail.height)
        // The pixel at (256, 256) is the centre of the 512 by 512 frame and must equal the
        // glBackground colour resource.
        assertEquals(ContextCompat.getColor(app, ColorIds.glBackground), thumbnail.getPixel(256, 256))
    }
}
