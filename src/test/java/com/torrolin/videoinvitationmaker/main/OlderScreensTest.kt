package com.torrolin.videoinvitationmaker.main

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.create.DatabaseHandler
import com.torrolin.videoinvitationmaker.create.InvitationItem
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

    @Test
    fun templatesOpensOnTheDesignsOfItsEditMode() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val database = DatabaseHandler.getInstance(context)
        database.insertTemplate(InvitationItem().apply { type = "USER"; thumbUri = "" })
        database.insertTemplate(InvitationItem().apply { type = "FREESTYLE"; thumbUri = "" })
        val intent = Intent(context, TemplatesActivity::class.java).putExtra("edit", "USER")
        val templates = Robolectric.buildActivity(TemplatesActivity::class.java, intent).setup().get()
        val page = templates.findViewById<ViewPager>(R.id.pager)!!.getChildAt(0) as RecyclerView
        assertEquals(1, page.adapter!!.itemCount)
    }
}
