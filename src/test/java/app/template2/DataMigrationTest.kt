package app.template2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.design.DesignDbHelper
import app.state.UiState
import app.template.RemoteConfigStore
import app.template.TemplateRepository
import com.torrolin.videoinvitationmaker.create.DatabaseHandler
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication
import device.LocalBackend
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A phone holding the older version's database and photo is migrated on the first start only. */
@RunWith(RobolectricTestRunner::class)
class DataMigrationTest {
    @get:Rule val backend = LocalBackend()
    private val app: VideoInvitationApplication = ApplicationProvider.getApplicationContext()

    @Test fun theOlderDesignsAreMigratedOnceOnStart() {
        // The older version's photo, in one of its folders, behind a design of its own
        val photo = File(app.getExternalFilesDir("VideoInvitation_TempData"), "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        DatabaseHandler.getInstance(app).writableDatabase.apply {
            execSQL("INSERT INTO TEMPLATES (THUMB_URI, FRAME_NAME, RATIO, PROFILE_TYPE, SEEK_VALUE, CATEGORY, TEMP_PATH, TEMP_COLOR, OVERLAY_NAME, OVERLAY_OPACITY, OVERLAY_BLUR, SHADE, SCREEN_WIDTH, SCREEN_HEIGHT, TYPE)"
                + " VALUES ('', 'frame', '1:1', 'Temp_Path', '0', 'FREESTYLE', ?, '', '', 0, 0, 0, 720, 720, 'USER')", arrayOf(photo.path))
            execSQL("INSERT INTO TEXT_INFO (TEMPLATE_ID, TEXT, FONT_NAME, TEXT_COLOR, TEXT_ALPHA, SHADOW_COLOR, SHADOW_PROG, BG_DRAWABLE, BG_COLOR, BG_ALPHA, POS_X, POS_Y, WIDTH, HEIGHT, ROTATION, TYPE, ORDER_, XROTATE_PROG, YROTATE_PROG, ZROTATE_PROG, CURVE_PROG, FLAGS, LOCK_STATUS, EXTRA, GRAVITY)"
                + " VALUES (1, 'Olivia', 'font.ttf', -16777216, 100, 0, 0, '0', 0, 0, 100, 200, 300, 80, 0, 'TEXT', 1, 0, 0, 0, 0, 0, 'UNLOCKED', '', 'C')")
            // A template the older version kept only while editing is not a design
            execSQL("INSERT INTO TEMPLATES (RATIO, PROFILE_TYPE, CATEGORY, OVERLAY_NAME, TYPE) VALUES ('9:16', 'Color', 'FREESTYLE', '', 'TEMP')")
        }
        val store = TemplateRepository(DesignDbHelper.getInstance(app), RetrofitClient(app, RemoteConfigStore(app)))
        val prefs = app.getSharedPreferences("Video_Invitation_Maker", Context.MODE_PRIVATE)

        start(store)
        // My Creations lists the USER designs, each keeping its ratio (the older version's default 1:1), which every render reads
        val design = DesignDbHelper.getInstance(app).getModelsByCategory("USER").single() as app.model2.DetailedMediaItem
        val ratio = DesignDbHelper.getInstance(app).getRatioModel(design.priority)
        assertEquals(listOf(1, 1), listOf(ratio.rows, ratio.columns))
        assertTrue(prefs.getBoolean("wasDataMigrationCompleted", false))
        // Its text, the only one on this fresh install
        assertEquals("Olivia", DesignDbHelper.getInstance(app).getTextModel(1).text2)
        // The photo is copied into the current version's folder, under the name the design's image row keeps
        val copied = app.getExternalFilesDir("VideoInvitation_ImagesData")!!.list()!!.single()
        assertEquals(1, DesignDbHelper.getInstance(app).countImageByPath(copied))

        // Later starts: the V3 step (no such database here) sets its flag, then neither step runs again
        start(store)
        assertTrue(prefs.getBoolean("isUserMigratedToV3", false))
        start(store)
        assertEquals(1, DesignDbHelper.getInstance(app).getModelsByCategory("USER").size)
    }

    @Test fun theVersionThreeDesignsAndDraftsAreCopiedOnTheStartAfterTheOlderStep() {
        // The version-3 design database has the current schema: the shipped one, with a design and a draft
        val versionThree = app.getDatabasePath("DESIGN_DB_SHIPPED_VER3.db").apply { parentFile!!.mkdirs() }
        app.assets.open("Databases/DESIGN_DB_SHIPPED.db").use { input -> versionThree.outputStream().use { input.copyTo(it) } }
        SQLiteDatabase.openDatabase(versionThree.path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            for ((id, category) in listOf(1 to "USER", 2 to "Draft Design")) {
                db.execSQL("INSERT INTO TEMPLATE (TEMPLATE_ID, CATEGORY, RATIO_ID, TOTAL_DURATION, SEQUENCE, CATEGORY_TEMP) VALUES (?, ?, 1, 5, ?, 'USER')", arrayOf<Any>(id, category, id))
                db.execSQL("INSERT INTO IMAGE (IMAGE_ID, IMAGE_TYPE, LOCAL_PATH, COLOR_INFO, TEMPLATE_ID) VALUES (?, 'COLOR', '', '-1', ?)", arrayOf(id, id))
                db.execSQL("INSERT INTO MODEL (MODEL_TYPE, DATA_ID, ORDER_IN_PARENT, PARENT_ID, OVERLAY_DATA_ID, DURATION, SOFT_DELETE, TEMPLATE_ID) VALUES ('PAGE', ?, 0, ?, -1, 5, 0, ?)", arrayOf(id, id, id))
            }
        }
        val prefs = app.getSharedPreferences("Video_Invitation_Maker", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("wasDataMigrationCompleted", true).commit()

        start(TemplateRepository(DesignDbHelper.getInstance(app), RetrofitClient(app, RemoteConfigStore(app))))
        val database = DesignDbHelper.getInstance(app)
        assertEquals(1, database.getModelsByCategory("USER").size)
        assertEquals(1, database.getModelsByCategory("Draft Design").size)
        assertTrue(prefs.getBoolean("isUserMigratedToV3", false))
    }

    /** Starts the main screen's view model as the app does and waits out its loading state. */
    private fun start(store: TemplateRepository) {
        val viewModel = MainViewModel(store, app, app.billingRepositoryInterface)
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.uiStateFlow.value is UiState.Loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(viewModel.uiStateFlow.value is UiState.Success)
    }
}
