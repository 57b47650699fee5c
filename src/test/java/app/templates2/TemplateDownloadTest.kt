/*
 * Taps the first trending tile of the home feed and waits until the app writes a log line under
 * the tag PreviewData. It then checks what the download stored: the template's texts and image
 * types in the shipped database, and a font copied byte for byte from the stub server into the
 * external fonts directory. The rows are read through a separate read-only connection opened by
 * the column helper, so the check sees whatever the app committed to the file.
 */
package app.templates2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.design.DatabaseFileNames
import app.design.DesignDbHelper
import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC
import device.LocalBackend
import device.tapFirstTrendingTile
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/** A template tile of the home feed downloads its template from the local backend, then the app moves on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class TemplateDownloadTest {
    @get:Rule val backend = LocalBackend()
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Before fun pastOnboarding() {
        // commit() writes synchronously, so the launched activity already finds onboarding marked
        // as done.
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit()
    }

    @Test fun aTrendingTileStoresItsTemplateTextsImagesAndFontThenMovesOn() {
        ActivityScenario.launch(MainActivityKC::class.java).use {
            compose.tapFirstTrendingTile()
            // ShadowLog captures android.util.Log calls, so the first PreviewData entry signals
            // that the app has passed the stored template on.
            compose.waitUntil(20_000) { ShadowLog.getLogsForTag("PreviewData").isNotEmpty() }

            // The tile's server id 102 is mapped to the local template id that the download
            // assigned; every query below filters on that local id.
            val local = DesignDbHelper.getInstance(app).getTemplateIdByServerId(102)
            // the personalize route gets the stored template and the tile's thumbnail file name
            assertEquals("TemplateId = $local Url = Template_ID102.png", ShadowLog.getLogsForTag("PreviewData").first().msg)
            // Ordering by TEXT_ID makes the list follow the order in which the text rows were
            // stored.
            assertEquals(listOf("Golden Milestone Birthday", "Emma", "5", "12 June"), column("SELECT TEXT FROM TEXT_MODEL WHERE TEMPLATE_ID = ? ORDER BY TEXT_ID", local))
            // Sorting by IMAGE_TYPE is alphabetical, so COLOR comes before STORAGEIMAGE whatever
            // order the rows were inserted in.
            assertEquals(listOf("COLOR", "STORAGEIMAGE"), column("SELECT IMAGE_TYPE FROM IMAGE WHERE TEMPLATE_ID = ? ORDER BY IMAGE_TYPE", local))
            // Both files are turned into lists so that assertEquals compares their contents; two
            // byte arrays would be compared by identity.
            assertEquals(File("stubs/server/data/cdn/Fonts/DejaVuSerif.ttf").readBytes().toList(),
                File(app.getExternalFilesDir("fonts"), "DejaVuSerif.ttf").readBytes().toList())
        }
    }

    /**
     * Opens the shipped database file read-only and binds templateId as a string argument. A
     * cursor starts before its first row, so each element first calls moveToNext and then reads
     * column 0; for a two-row result this gives the rows in query order. use closes both the
     * cursor and the database.
     */
    private fun column(sql: String, templateId: Int): List<String> =
        SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseFileNames.SHIPPED_DB_FILE).path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery(sql, arrayOf(templateId.toString())).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        }
}
