package com.torrolin.videoinvitationmaker.main

import androidx.test.core.app.ApplicationProvider
import com.fennotro.demo.view.StickerItem
import com.fennotro.textmodule.TextItem
import com.torrolin.videoinvitationmaker.create.DatabaseHandler
import com.torrolin.videoinvitationmaker.create.TemplateInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J20: the poster editor's design as its save task stores it and its load tasks read it back. */
@RunWith(RobolectricTestRunner::class)
class PosterTest {
    @Test
    fun aSavedDesignReloadsScaledAndItsDeletionFreesItsFiles() {
        val handler = DatabaseHandler.getInstance(ApplicationProvider.getApplicationContext())
        val id = handler.insertTemplateRow(TemplateInfo().apply {
            ratio = "9:16"; profileType = "Temp_Path"; tempPath = "/photos/bg.jpg"; type = "TEMP"; screenWidth = 720
        }).toInt()
        handler.insertTextRow(TextItem().apply { templateId = id; text = "Olivia"; x = 100f; width = 300; order = 0 })
        handler.insertStickerRow(StickerItem().apply { templateId = id; stickerPath = "/stickers/heart.png"; x = 40f; height = 80; order = 1 })
        handler.insertTemplateRow(TemplateInfo().apply { tempPath = "/photos/other.jpg"; type = "USER" })

        val saved = handler.getTemplateList("TEMP").single()
        assertEquals(listOf(id, "9:16", "/photos/bg.jpg", 720), listOf(saved.templateId, saved.ratio, saved.tempPath, saved.screenWidth))
        val text = handler.getTextItemList(id, 0.5f, 2f).single()
        assertEquals(listOf("Olivia", 50f, 150), listOf(text.text, text.x, text.width))
        val sticker = handler.getStickerItemList(id, "STICKER", 0.5f, 2f).single()
        assertEquals(listOf("/stickers/heart.png", 20f, 160, 1), listOf(sticker.stickerPath, sticker.x, sticker.height, sticker.order))
        assertEquals(listOf("/stickers/heart.png"), handler.getStickerPaths(id))
        assertEquals(0, handler.countPathUsage(id, "/photos/bg.jpg", true))
        assertEquals(1, handler.countPathUsage(id, "/photos/other.jpg", true))

        handler.deleteTemplate(id)
        assertEquals(listOf(0, 0), listOf(handler.getTemplateList("TEMP").size, handler.getTextItemList(id, 1f, 1f).size))
    }
}
