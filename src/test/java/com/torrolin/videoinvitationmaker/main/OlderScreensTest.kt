/*
 * Opens screens from the older part of the app with Robolectric by the intents they are started
 * with, then checks pages, results or started activities. The tests cover the gallery tabs, the
 * text editor's result extras, the premium screen's purchase and reward dialog, and the path from
 * splash to home to the image picker. They also cover which templates are listed and how the
 * designer list opens the renderer. Template rows are inserted straight into DatabaseHandler
 * before each such screen is built, and withText finds views by their exact text.
 */
package com.torrolin.videoinvitationmaker.main

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fennotro.textmodule.TextActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertFalse

/** The older version's screens open by their intents. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {
    @get:Rule val backend = LocalBackend()

    @Test
    fun galleryOpensOnTheTabItsIntentAsksForAndItsTabsTurnThePages() {
        // forVideos true should open the pager on page 1.
        val intent = Intent(ApplicationProvider.getApplicationContext(), GalleryActivity::class.java).putExtra("forVideos", true)
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        val pager = gallery.findViewById<ViewPager>(R.id.gallery_viewpager)!!
        assertEquals(1, pager.currentItem)
        // The tab host's first child is the first tab, and clicking it turns the pager to page 0.
        gallery.findViewById<MaterialTabHost>(R.id.tabHost)!!.getChildAt(0).performClick()
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun theTextScreenEditsTheTextItsIntentCarriesAndHandsItBackWithItsStyle() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), TextActivity::class.java)
            .putExtra("text", "Olivia").putExtra("tColor", 0x4149b6).putExtra("wi", 360).putExtra("gravity", "L")
        val screen = Robolectric.buildActivity(TextActivity::class.java, intent).setup().get()
        val field = screen.findViewById<EditText>(R.id.edit_text)!!
        assertEquals("Olivia", field.text.toString())
        field.setText("Olivia & James")
        screen.findViewById<android.view.View>(R.id.btn_done)!!.performClick()

        val result = shadowOf(screen).resultIntent.extras!!
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Only the text changed; colour, width and gravity are returned as they came.
        assertEquals(listOf("Olivia & James", 0x4149b6, 360, "L"),
            listOf(result.getString("text"), result.getInt("tColor"), result.getInt("wi"), result.getString("gravity")))
    }

    @Test
    fun premiumOffersTheStoreProductsBuysUnpaidAndBackWithNoAdGivesNoReward() {
        // These extras make the screen offer the reward dialog, of the STICKER type.
        val intent = Intent(ApplicationProvider.getApplicationContext(), PremiumActivity::class.java)
            .putExtra("showRewardVideoDialog", true)
            .putExtra("rewardVideoDialogType", PremiumActivity.RewardDialogType.STICKER)
        val screen = Robolectric.buildActivity(PremiumActivity::class.java, intent).setup().get()
        // Idling lets the product list appear before the search below.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The match is exact, including the two spaces.
        withText(screen.window.decorView, "Premium Lifetime  $49.99")!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // With no store to complete the purchase, the app stays unpaid.
        assertFalse((screen.application as VideoInvitationApplication).isPremium())

        // Going back opens the reward dialog, whose "Watch video" button is then pressed.
        screen.onBackPressed()
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "Watch video")!!.performClick()
        val result = shadowOf(screen).resultIntent
        // The default is true, so reading false shows the extra was explicitly set to no reward.
        assertEquals(false, result.getBooleanExtra("isGetRewarded", true))
        assertEquals(PremiumActivity.RewardDialogType.STICKER, result.getSerializableExtra("rewardVideoDialogType"))
    }

    /**
     * Depth-first search of the view tree that returns the first TextView whose text equals the
     * given string, or null when none does.
     */
    private fun withText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun theSplashWithItsPermissionsAllowedOpensHomeWhoseScratchButtonOpensTheImageScreen() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // With these permissions already granted the splash does not ask and goes on to home.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Three seconds of looper time let the splash's delay run out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        val home = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // Home is built from the intent the splash started.
        val screen = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        screen.findViewById<View>(R.id.btnScresh)!!.performClick()
        assertEquals(SelectImageActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun templatesOpensOnTheDesignsOfItsEditMode() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val database = DatabaseHandler.getInstance(context)
        // One USER and one FREESTYLE template; edit mode "USER" should list only the first.
        database.insertTemplate(InvitationItem().apply { type = "USER"; thumbUri = "" })
        database.insertTemplate(InvitationItem().apply { type = "FREESTYLE"; thumbUri = "" })
        val intent = Intent(context, TemplatesActivity::class.java).putExtra("edit", "USER")
        val templates = Robolectric.buildActivity(TemplatesActivity::class.java, intent).setup().get()
        val page = templates.findViewById<ViewPager>(R.id.pager)!!.getChildAt(0) as RecyclerView
        assertEquals(1, page.adapter!!.itemCount)
    }

    @Test
    fun designerListsTheDesignerTemplatesOfItsCategoryAndATappedOneOpensTheRendererOnItsCopy() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Two Birthday rows and one Wedding row of type DESIGNER, so the Birthday category should
        // show 2.
        for (category in listOf("Birthday", "Birthday", "Wedding")) {
            DatabaseHandler.getInstance(context).writableDatabase.execSQL(
                "INSERT INTO TEMPLATES (THUMB_URI, RATIO, PROFILE_TYPE, SEEK_VALUE, CATEGORY, SCREEN_WIDTH, SCREEN_HEIGHT, TYPE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf("", "9:16", "Color", "0", category, 720, 1280, "DESIGNER"))
        }
        val intent = Intent(context, DesignerInvitationActivity::class.java).putExtra("step", "1").putExtra("cateName", "Birthday")
        val screen = Robolectric.buildActivity(DesignerInvitationActivity::class.java, intent).setup()
        val page = screen.get().findViewById<ViewPager>(R.id.pager)!!.getChildAt(0) as RecyclerView
        assertEquals(2, page.adapter!!.itemCount)

        // Each tile, the second after coming back from the first, opens the renderer on a TEMP copy of its design
        for (tile in 0..1) {
            page.getChildAt(tile).performClick()
            // Polls for up to 10 seconds, sleeping 50 ms and idling each time, because the
            // renderer is started only after the copy is made.
            val deadline = System.currentTimeMillis() + 10_000
            var renderer: Intent? = null
            while (renderer == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(android.os.Looper.getMainLooper()).idle()
                renderer = shadowOf(screen.get()).nextStartedActivity
            }
            assertEquals(RendererActivity::class.java.name, renderer!!.component!!.className)
            // The id in the intent must point to a TEMP row, the copy, not to the DESIGNER row
            // itself.
            assertEquals("TEMP", DatabaseHandler.getInstance(context).getTemplateByID(renderer.getIntExtra("templateId", -1)).type)
            // Cycling the lifecycle mimics coming back from the renderer before the next tile is
            // tapped.
            screen.pause().stop().restart().start().resume()
        }
    }
}
