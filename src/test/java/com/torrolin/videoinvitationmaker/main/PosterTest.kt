/*
 * Robolectric tests of the poster editor's storage and screens. One test writes a template with a
 * text row and a sticker row straight through DatabaseHandler and reads them back scaled. The
 * others reach PosterActivity from SelectImageActivity or from a built intent, press its buttons,
 * and check the intents it starts and the TEMP template its Done saves. The @Before hook runs
 * AsyncTask work inline, so a looper idle after Done leaves the save finished. Each saving test
 * deletes its template at the end.
 */
package com.torrolin.videoinvitationmaker.main

import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.os.Looper
import android.widget.GridView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.fennotro.demo.view.StickerItem
import com.fennotro.textmodule.TextItem
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.create.DatabaseHandler
import com.torrolin.videoinvitationmaker.create.TemplateInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask

/** The poster editor's design as its save task stores it and its load tasks read it back. */
@RunWith(RobolectricTestRunner::class)
class PosterTest {
    @Test
    fun aSavedDesignReloadsScaledAndItsDeletionFreesItsFiles() {
        val handler = DatabaseHandler.getInstance(ApplicationProvider.getApplicationContext())
        // insertTemplateRow returns the new row's id as a Long. The text and sticker rows below
        // are tied to the template through this id as templateId.
        val id = handler.insertTemplateRow(TemplateInfo().apply {
            ratio = "9:16"; profileType = "Temp_Path"; tempPath = "/photos/bg.jpg"; type = "TEMP"; screenWidth = 720
        }).toInt()
        handler.insertTextRow(TextItem().apply { templateId = id; text = "Olivia"; x = 100f; width = 300; order = 0 })
        handler.insertStickerRow(StickerItem().apply { templateId = id; stickerPath = "/stickers/heart.png"; x = 40f; height = 80; order = 1 })
        // A second template, of type USER. It must be left out of the TEMP list below, and its
        // photo is the one countPathUsage counts.
        handler.insertTemplateRow(TemplateInfo().apply { tempPath = "/photos/other.jpg"; type = "USER" })

        val saved = handler.getTemplateList("TEMP").single()
        assertEquals(listOf(id, "9:16", "/photos/bg.jpg", 720), listOf(saved.templateId, saved.ratio, saved.tempPath, saved.screenWidth))
        // The two factors scale stored values on read: the first scales x and width, the second
        // scales height. So x 100 × 0.5 gives 50 and width 300 × 0.5 gives 150, while the text is
        // unchanged.
        val text = handler.getTextItemList(id, 0.5f, 2f).single()
        assertEquals(listOf("Olivia", 50f, 150), listOf(text.text, text.x, text.width))
        // The same factors apply: sticker x 40 × 0.5 = 20 and height 80 × 2 = 160, while path and
        // order come back as stored.
        val sticker = handler.getStickerItemList(id, "STICKER", 0.5f, 2f).single()
        assertEquals(listOf("/stickers/heart.png", 20f, 160, 1), listOf(sticker.stickerPath, sticker.x, sticker.height, sticker.order))
        assertEquals(listOf("/stickers/heart.png"), handler.getStickerPaths(id))
        // The template's own background path counts 0, while the USER template's photo counts 1.
        assertEquals(0, handler.countPathUsage(id, "/photos/bg.jpg", true))
        assertEquals(1, handler.countPathUsage(id, "/photos/other.jpg", true))

        handler.deleteTemplate(id)
        assertEquals(listOf(0, 0), listOf(handler.getTemplateList("TEMP").size, handler.getTextItemList(id, 1f, 1f).size))
    }

    private val app = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before
    fun phone() {
        com.google.firebase.FirebaseApp.initializeApp(app) // as the phone's Firebase provider does
        ShadowPausedAsyncTask.overrideExecutor { it.run() } // the editor's tasks run in turn
        // the phone reports OpenGL ES 2.0, which Done asks for
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
    }

    /** The editor as a colour tapped on SelectImage opens it, and the intent that opened it. */
    private fun editorOnAColour(): Pair<PosterActivity, Intent> {
        // Page 4 of the pager holds the colour grid. The idle lets the pager build that page, so
        // the grid and its children exist to be clicked.
        val select = Robolectric.buildActivity(SelectImageActivity::class.java).setup().get()
        select.findViewById<ViewPager>(R.id.pager)!!.currentItem = 4
        shadowOf(Looper.getMainLooper()).idle()
        val grid = select.findViewById<GridView>(R.id.color_grid)!!
        // Clicking position 2 makes SelectImageActivity start the editor. The started intent is
        // captured and then used to build the editor, so callers can also read its extras, such as
        // hex.
        grid.performItemClick(grid.getChildAt(2), 2, 2)
        val asked = shadowOf(select).nextStartedActivity
        return Robolectric.buildActivity(PosterActivity::class.java, asked).setup().get() to asked
    }

    /** A finger's tap on a list's item, which the editor's lists read with a RecyclerTouchListener. */
    private fun tap(list: androidx.recyclerview.widget.RecyclerView, position: Int) {
        val item = list.getChildAt(position)
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
            // A DOWN then an UP one pixel inside the item's top-left corner, with no movement
            // between, reads as a tap. The item's x and y are in the list's own coordinates.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, item.x + 1, item.y + 1, 0))
        }
    }

    @Test
    fun addTextPutsTheTypedTextOnThePosterAndDoneSavesItAsATextRow() {
        val (editor, _) = editorOnAColour()
        // add_text starts TextActivity for a result. The test builds that activity from the same
        // intent and fills it in. It then hands the result back to the editor itself, because
        // Robolectric does not pass results between activities built separately.
        editor.findViewById<android.view.View>(R.id.add_text)!!.performClick()
        val asked = shadowOf(editor).nextStartedActivityForResult
        val text = Robolectric.buildActivity(com.fennotro.textmodule.TextActivity::class.java, asked.intent).setup().get()
        text.findViewById<android.widget.EditText>(R.id.edit_text)!!.setText("Olivia")
        text.findViewById<android.view.View>(R.id.btn_done)!!.performClick()
        shadowOf(editor).receiveResult(asked.intent, shadowOf(text).resultCode, shadowOf(text).resultIntent)
        // its Background tab lists the background images; a tapped one lies behind the text
        editor.findViewById<android.view.View>(R.id.lay_backgnd)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tap(editor.findViewById(R.id.txtBg_recylr)!!, 1)
        // The editor's text container holds the added text as its first child. The tapped
        // background shows as a bitmap background on one of that sticker's children.
        val sticker = editor.findViewById<android.view.ViewGroup>(R.id.txt_stkr_rel)!!.getChildAt(0) as com.fennotro.textmodule.TextSticker
        assertTrue((0 until sticker.childCount).any { sticker.getChildAt(it).background is android.graphics.drawable.BitmapDrawable })

        editor.findViewById<android.view.View>(R.id.btn_done)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val saved = DatabaseHandler.getInstance(app).getTemplateList("TEMP").single()
        val row = DatabaseHandler.getInstance(app).getTextItemList(saved.templateId, 1f, 1f).single()
        // The text row keeps the typed text and the tapped background's name, which is btxt1 for
        // the item at position 1.
        assertEquals(listOf("Olivia", "btxt1"), listOf(row.text, row.bgDrawable))
        DatabaseHandler.getInstance(app).deleteTemplate(saved.templateId)
    }

    @Test
    fun aColourTappedOnSelectImageOpensTheEditorWhoseDoneSavesTheDesignAndWhoseButtonsOpenThePickers() {
        val (editor, asked) = editorOnAColour()
        assertEquals(PosterActivity::class.java.name, asked.component!!.className)
        // its background button opens the second image screen, its colour pick the picker, each by its intent
        editor.findViewById<android.view.View>(R.id.select_backgnd)!!.performClick()
        val second = shadowOf(editor).nextStartedActivity
        assertEquals(SelectImageTwoActivity::class.java.name, second.component!!.className)
        // Each started intent is built into its activity to check that the activity accepts that
        // intent and does not finish at once.
        assertFalse(Robolectric.buildActivity(SelectImageTwoActivity::class.java, second).setup().get().isFinishing)
        editor.findViewById<android.view.View>(R.id.btn_piclColor)!!.performClick()
        val pick = shadowOf(editor).nextStartedActivity
        assertEquals(PickColorImageActivity::class.java.name, pick.component!!.className)
        assertFalse(Robolectric.buildActivity(PickColorImageActivity::class.java, pick).setup().get().isFinishing)
        // Effects lists the overlays; a tapped one lies over the poster
        editor.findViewById<android.view.View>(R.id.select_effect)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tap(editor.findViewById(R.id.overlay_recylr)!!, 1)
        assertEquals(android.view.View.VISIBLE, editor.findViewById<android.view.View>(R.id.trans_img)!!.visibility)

        editor.findViewById<android.view.View>(R.id.btn_done)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val saved = DatabaseHandler.getInstance(app).getTemplateList("TEMP").single()
        // A colour design saves profileType Color and the colour from the hex extra that
        // SelectImage sent. It also saves the name at index 1 of DrawableRenderer.overlayNames,
        // matching the overlay tapped at position 1.
        assertEquals(listOf("Color", asked.getStringExtra("hex"), DrawableRenderer.overlayNames[1]), listOf(saved.profileType, saved.tempColor, saved.overlayName))
        // After saving, Done starts the next screen with the new row's id as its templateId extra.
        val renderer: Intent = shadowOf(editor).nextStartedActivity
        assertEquals(saved.templateId, renderer.getIntExtra("templateId", 0))
        DatabaseHandler.getInstance(app).deleteTemplate(saved.templateId)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // draws the tiles
    fun aTextureTappedOnSelectImageOpensTheEditorTiledWithIt() {
        val select = Robolectric.buildActivity(SelectImageActivity::class.java).setup().get()
        select.findViewById<ViewPager>(R.id.pager)!!.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val grid = select.textureFragment!!.view!!.findViewById<GridView>(R.id.background_grid)!!
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        val editor = Robolectric.buildActivity(PosterActivity::class.java, shadowOf(select).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The bitmap of the background drawable is compared at its centre with the top-left pixel
        // of texture_1. The poster must therefore be painted from that texture rather than left
        // empty.
        val poster = (editor.findViewById<android.widget.ImageView>(R.id.background_img)!!.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        val texture = android.graphics.BitmapFactory.decodeResource(app.resources, R.drawable.texture_1)
        assertEquals(texture.getPixel(0, 0), poster.getPixel(poster.width / 2, poster.height / 2))
    }

    @Test
    fun doneOnAPickedImageWritesTheBackgroundFileTheSavedDesignNames() {
        // A 200 × 200 PNG is written to the cache folder and passed to the editor as the intent's
        // data URI.
        val photo = java.io.File(app.cacheDir, "photo.png")
        photo.outputStream().use { android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        // as SelectImageActivity opens it with the crop's answer
        val intent = Intent(app, PosterActivity::class.java).setData(android.net.Uri.fromFile(photo))
            .putExtra("templateId", -1).putExtra("ratio", "1:1").putExtra("profile", "Temp_Path")
            .putExtra("bitWidth", 200).putExtra("bitHeight", 200).putExtra("fromScratch", true)
        intent.sourceBounds = android.graphics.Rect(0, 0, 200, 200)
        val editor = Robolectric.buildActivity(PosterActivity::class.java, intent).setup().get()
        editor.findViewById<android.view.View>(R.id.btn_done)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val saved = DatabaseHandler.getInstance(app).getTemplateList("TEMP").single()
        // The saved row's tempPath must name a file with content, since length() is 0 for a
        // missing file. The path doubles as the failure message.
        assertTrue(saved.tempPath, java.io.File(saved.tempPath).length() > 0)
        DatabaseHandler.getInstance(app).deleteTemplate(saved.templateId)
    }
}
