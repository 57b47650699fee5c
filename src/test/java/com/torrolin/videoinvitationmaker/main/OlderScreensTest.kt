package com.torrolin.videoinvitationmaker.main

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.torrolin.videoinvitationmaker.R
import device.LocalBackend
import it.neokree.materialtabs.MaterialTabHost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J20: the older version's screens open by their intents. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {
    @get:Rule val backend = LocalBackend()

    @Test
    fun galleryOpensOnTheTabItsIntentAsksForAndItsTabsTurnThePages() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), GalleryActivity::class.java).putExtra("forVideos", true)
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        val pager = gallery.findViewById<ViewPager>(R.id.gallery_viewpager)!!
        assertEquals(1, pager.currentItem)
        gallery.findViewById<MaterialTabHost>(R.id.tabHost)!!.getChildAt(0).performClick()
        assertEquals(0, pager.currentItem)
    }
}
