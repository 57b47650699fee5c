/*
 * Robolectric and Compose tests for TemplateGeneratorActivity that press Select, answer its
 * ACTION_OPEN_DOCUMENT request with a file URI from DocumentPicker, and then wait for the texts
 * the screen shows. generatorDatabase builds a Room database file with one row in each of four
 * tables, and the master, sticker pack and text pack rows share the same tag values. The second
 * test feeds a plain text file in its place. Each expected text is awaited for up to 20 seconds
 * rather than assumed to appear at once.
 */
package com.fennotro.openglpresenter.kotlincompose

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase
import device.DocumentPicker
import device.LocalBackend
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The template generator loads a database file picked through the document picker, generates
 * its templates and lists them; a file that is not such a database is refused as the code refuses it.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class TemplateGeneratorTest {
    @get:Rule val backend = LocalBackend()
    /**
     * An empty rule is used because the activity is launched through ActivityScenario, not by the
     * rule itself.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app: Context = ApplicationProvider.getApplicationContext()

    /** A generator database with one Birthday master, its sticker pack, text pack and font style. */
    private fun generatorDatabase(): File {
        // The fixed name in cacheDir means a later call reuses the same path, and Room creates its
        // schema at this absolute path.
        val file = File(app.cacheDir, "generator_packs.db")
        val database = Room.databaseBuilder(app, TemplateGeneratorDataBase::class.java, file.absolutePath).build()
        // Opening the writable database makes Room create the tables, and the raw inserts below
        // bypass any DAO.
        val db = database.openHelper.writableDatabase
        // These pairs are spread into each pack row so that all rows carry the same category
        // values.
        val tags = arrayOf("type" to "Invitation", "mainCategory" to "Birthday", "subCategory" to "Kids",
            "subSubCategory" to "First Birthday", "gender" to "Girl", "theme" to "Floral", "subTheme" to "Pastel")
        fun row(vararg values: Pair<String, Any>) = ContentValues().apply {
            // Int values are stored as integers and everything else as its string, so
            // "fontStyleId" to 1 stays numeric while "No" is text.
            for ((key, value) in values) if (value is Int) put(key, value) else put(key, value.toString())
        }
        db.insert("TEMPLATE_GENERATOR_MASTER", SQLiteDatabase.CONFLICT_NONE, row(*tags,
            "designStyle" to "Minimal", "outputType" to "Image", "withPhoto" to "No"))
        db.insert("STICKER_PACK", SQLiteDatabase.CONFLICT_NONE, row(*tags, "designStyle" to "Minimal",
            "colorType" to "Light", "fontStyleId" to 1, "primarySticker" to "flower_1.png", "secondarySticker" to "",
            "tertiarySticker" to "", "fourthSticker" to "", "fifthSticker" to "", "frameColor" to "#FFFFFF",
            "background" to "bg_floral_1.png", "backgroundColor" to "#FCE4EC", "headingTextColor" to "#880E4F",
            "subHeadingTextColor" to "#AD1457", "normalTextColor" to "#212121", "accentTextColor" to "#D81B60",
            "superTextColor" to "#4A148C", "layoutId" to 1, "colorPaletteId" to 1))
        db.insert("TEXT_PACK", SQLiteDatabase.CONFLICT_NONE, row(*tags, "name1" to "Olivia", "name2" to "turns one",
            "text1" to "Join us", "text2" to "", "text3" to "", "text4" to "", "text5" to "", "rsvp" to "RSVP Anna",
            "textType1" to 1, "textType2" to 2, "textType3" to 3, "textType4" to 3, "textType5" to 4))
        // The font style row has no tag columns, only the same designStyle as the other rows.
        db.insert("FONT_STYLE_MASTER", SQLiteDatabase.CONFLICT_NONE, row("designStyle" to "Minimal", "name" to "1",
            "headingFontFileName" to "heading.ttf", "headingFontSize" to 40, "subHeadingFontFileName" to "sub.ttf",
            "subHeadingFontSize" to 28, "normalFontFileName" to "normal.ttf", "normalFontSize" to 20,
            "accentFontFileName" to "accent.ttf", "accentFontSize" to 24, "superFontFileName" to "super.ttf", "superFontSize" to 32))
        // Closing releases this connection before the activity opens the same file.
        database.close()
        return file
    }

    /** Select, then the document picker hands back file, as PhoneLauncher's picker does. */
    private fun pick(scenario: ActivityScenario<TemplateGeneratorActivity>, file: File) {
        // A semantics OnClick calls the button's click handler directly, without injecting touch
        // events.
        compose.onNodeWithText("Select").performSemanticsAction(SemanticsActions.OnClick)
        scenario.onActivity { activity ->
            val asked = shadowOf(activity).nextStartedActivityForResult
            assert(asked.intent.action == Intent.ACTION_OPEN_DOCUMENT)
            // The result arrives as a picker result would, with RESULT_OK, the file's URI and the
            // read and persistable grant flags.
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(DocumentPicker.pick(file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION))
        }
        // Idling the main looper runs the result callback before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun aPickedDatabaseGeneratesTemplatesThatAreListed() {
        ActivityScenario.launch(TemplateGeneratorActivity::class.java).use { scenario ->
            pick(scenario, generatorDatabase())
            // A text containing "StickerPack" shows that the picked database's packs were read.
            compose.waitUntilAtLeastOneExists(hasText("StickerPack", substring = true), 20_000)
            compose.onNodeWithText("Refresh").performSemanticsAction(SemanticsActions.OnClick)
            // the generated template, named after its pack's background, in the list
            compose.waitUntilAtLeastOneExists(hasText("bg_floral_1.png"), 20_000)
            // The Upload button only needs to exist here, not be displayed.
            compose.onNodeWithText("Upload").assertExists()
        }
    }

    @Test fun aFileThatIsNotSuchADatabaseGivesNoPacksAndNoTemplates() {
        // A plain text file in cacheDir, which is not a SQLite file.
        val text = File(app.cacheDir, "notes.txt").apply { writeText("not a database") }
        ActivityScenario.launch(TemplateGeneratorActivity::class.java).use { scenario ->
            pick(scenario, text)
            // Room finds it corrupt and opens an empty database in its place: no pack is logged
            compose.waitUntilAtLeastOneExists(hasText("DatabasePath", substring = true), 20_000)
            // The loaded path is shown, but no pack line follows it.
            compose.onNodeWithText("StickerPack", substring = true).assertDoesNotExist()
            compose.onNodeWithText("Refresh").performSemanticsAction(SemanticsActions.OnClick)
            // Waiting for Upload first makes sure the list was drawn, so the absence check below
            // cannot pass simply because nothing had rendered yet.
            compose.waitUntilAtLeastOneExists(hasText("Upload"), 20_000)
            compose.onNodeWithText("bg_floral_1.png").assertDoesNotExist()
        }
    }
}
