/*
 * Checks that TemplatePagingSource pages the backend's template list from key 1, and narrows it by
 * a filter map and a search string. Each load builds a fresh source over the shared repository and
 * runs one Refresh load under runBlocking, so no state carries from one call to the next.
 */
package app.pagination

import android.content.Context
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.test.core.app.ApplicationProvider
import app.design.DesignDbHelper
import app.template.RemoteConfigStore
import app.template.TemplateRepository
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateAI
import device.LocalBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Paging, filter and search parameters of the template listing, against the backend stand-in (4 templates a page). */
@RunWith(RobolectricTestRunner::class)
class TemplatePagingSourceTest {
    @get:Rule val backend = LocalBackend()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val config = RemoteConfigStore(context)
    private val repository = TemplateRepository(DesignDbHelper.getInstance(context), RetrofitClient(context, config))

    @Before fun pointAtTheBackend() = config.saveLastSuccessfulBaseUrl(System.getProperty("remoteconfig.base_url")!!)

    private fun load(filters: Map<String, Any?>, search: String, key: Int?): LoadResult<Int, TemplateAI> = runBlocking {
        // A null key asks for the first page. Pages hold four items even though 10 is requested,
        // so loadSize does not set the page size.
        TemplatePagingSource(repository, filters, search).load(LoadParams.Refresh(key, 10, false))
    }

    /**
     * The cast throws on an Error result, which fails the calling test.
     */
    private fun ids(result: LoadResult<Int, TemplateAI>) = (result as LoadResult.Page).data.map { it.TEMPLATE_ID }

    @Test fun pagesRunFromOneUntilAnEmptyPage() {
        val first = load(emptyMap(), "", null) as LoadResult.Page
        assertEquals(listOf(101, 102, 103, 104), ids(first))
        assertEquals(null, first.prevKey)
        assertEquals(2, first.nextKey)
        val second = load(emptyMap(), "", 2) as LoadResult.Page
        assertEquals(listOf(105, 106), ids(second))
        assertEquals(1, second.prevKey)
        // Page 2 holds only two items yet still gives nextKey 3. A short page does not end paging;
        // only the empty page 3 does, with nextKey null.
        assertEquals(3, second.nextKey)
        val past = load(emptyMap(), "", 3) as LoadResult.Page
        assertTrue(past.data.isEmpty())
        assertEquals(null, past.nextKey)
    }

    @Test fun filtersAndSearchNarrowTheList() {
        // Both filter keys must match, and a filter also combines with the search. Search alone
        // spans categories, giving 102 and 104.
        assertEquals(listOf(102), ids(load(mapOf("mainCategory" to "Birthday", "theme" to "Elegant"), "", null)))
        assertEquals(listOf(104), ids(load(mapOf("mainCategory" to "Wedding"), "gold", null)))
        assertEquals(listOf(102, 104), ids(load(emptyMap(), "gold", null)))
    }

    @Test fun aServerThatIsDownGivesAnError() {
        backend.stop()
        // A down server comes back as a LoadResult.Error, not as a thrown exception.
        assertTrue(load(mapOf("mainCategory" to "Birthday"), "", null) is LoadResult.Error)
    }
}
