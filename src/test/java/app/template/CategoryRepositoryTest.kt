/*
 * Checks which categories CategoryRepository.fetchCategories keeps from the server's
 * Categories.json, and when it rewrites the stored copy. Setup points BackendServer at a temporary
 * folder, saves its URL and builds the TemplateRepository that each test both hands to
 * CategoryRepository and reads back. serve rewrites the file between fetches, so one running
 * server shows changed content.
 */
package app.template

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.design.DesignDbHelper
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BackendServer

/** CategoryRepository's rules on the server's category list, stored through the app's database. */
@RunWith(RobolectricTestRunner::class)
class CategoryRepositoryTest {
    @get:Rule val data = TemporaryFolder()
    private val app: Context = ApplicationProvider.getApplicationContext()
    private lateinit var store: DataBaseRepositoryInterface

    @Before fun server() {
        System.setProperty("backend.data", data.root.path)
        val url = "http://127.0.0.1:${BackendServer.start(0)}/"
        // commit writes synchronously, so both URLs are stored before the client is built on the
        // next line.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
            .putString("last_successful_base_url", url).putString("last_successful_assets_url", url).commit()
        store = TemplateRepository(DesignDbHelper.getInstance(app), RetrofitClient(app, RemoteConfigStore(app)))
    }

    @After fun stop() {
        BackendServer.stop()
        System.clearProperty("backend.data")
    }

    @Test fun categoriesWithoutMetadataAreNeitherShownNorStored() = runBlocking {
        serve(category("Birthday", "2024-01-15 10:00:00", metadata = true), category("Wedding", "2024-01-15 10:00:00", metadata = false))
        val repository = CategoryRepository(app, store)
        repository.fetchCategories()
        // Wedding's empty Category_Meta_Data array drops it from the categories flow as well as
        // from the store.
        assertEquals(listOf("Birthday"), repository.categories.value.map { it.categoryName })
        assertEquals("2024-01-15 10:00:00", store.getCategoryMaster("Birthday")?.lastModified)
        assertNull(store.getCategoryMaster("Wedding"))
    }

    @Test fun aStoredCategoryIsRewrittenOnlyWhenItsLastModifiedChanges() = runBlocking {
        serve(category("Graduation", "2024-01-15 10:00:00", thumb = "one.png"))
        // Each fetch uses a new CategoryRepository, so only the store carries state from one fetch
        // to the next.
        CategoryRepository(app, store).fetchCategories()
        serve(category("Graduation", "2024-01-15 10:00:00", thumb = "two.png"))
        CategoryRepository(app, store).fetchCategories()
        // The second fetch has the same LAST_MODIFIED with a new thumbnail, and the stored path
        // still ends in one.png. endsWith ignores any prefix the stored path is given.
        assertEquals(true, store.getCategoryMaster("Graduation")?.categoryThumbPath?.endsWith("one.png"))
        serve(category("Graduation", "2024-03-01 09:00:00", thumb = "three.png"))
        CategoryRepository(app, store).fetchCategories()
        val stored = store.getCategoryMaster("Graduation")
        // Only a changed LAST_MODIFIED makes the fetch rewrite the row, which then takes both the
        // new value and three.png.
        assertEquals("2024-03-01 09:00:00", stored?.lastModified)
        assertEquals(true, stored?.categoryThumbPath?.endsWith("three.png"))
    }

    /**
     * Joins the objects into one JSON array and overwrites the file. On the first call, mkdirs
     * creates cdn/Data.
     */
    private fun serve(vararg categories: String) =
        File(data.root, "cdn/Data/Categories.json").apply { parentFile!!.mkdirs() }.writeText(categories.joinToString(",", "[", "]"))

    /**
     * Builds one category object with every value as a string. With metadata = false,
     * Category_Meta_Data is left as an empty array.
     */
    private fun category(name: String, lastModified: String, thumb: String = "$name.png", metadata: Boolean = true) =
        """{"CATEGORY_ID":"1","CATEGORY_NAME":"$name","LAST_MODIFIED":"$lastModified","CATEGORY_THUMB_PATH":"$thumb",
           "IS_RELEASED":"1","CATEGORY_DATA_PATH":"","Category_Meta_Data":[${if (metadata)
            """{"FIELD_ID":1,"FIELD_DISPLAY_NAME":"Name","TEMPLATE_VALUE":"Emma","USER_VALUE":"","CATEGORY_NAME":"$name","SEQ":1}""" else ""}]}"""
}
