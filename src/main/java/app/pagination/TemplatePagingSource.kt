/*
 * Supplies the Paging library with pages of TemplateAI keyed by 1-based page numbers, fetching
 * each page from the repository on the IO dispatcher. A non-empty searchedText selects the search
 * fetch; otherwise only the filters are applied.
 */
package app.pagination

import android.util.Log

import androidx.paging.PagingSource
import androidx.paging.PagingState

import app.template.DataBaseRepositoryInterface
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateAI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TemplatePagingSource (private val appDataBaseRepository: DataBaseRepositoryInterface,
                            private val selectedFilters: Map<String, Any?>,
                            private val searchedText: String) : PagingSource<Int, TemplateAI>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TemplateAI> {
        Log.i("fetchTemplates Pagination_Logs", "load of TemplatePagingSource$selectedFilters")
        // The first load has no key, so paging starts at page 1.
        val page = params.key ?: 1
        return withContext(Dispatchers.IO) {
            val response = if (searchedText.isNotEmpty())
                // Filter values are turned into strings before the fetch, so a null value becomes
                // the text "null".
                appDataBaseRepository.fetchTemplatesWithSearch(page, selectedFilters.mapValues { it.value.toString() }, searchedText)
            else
                appDataBaseRepository.fetchTemplates(page, selectedFilters.mapValues { it.value.toString() })
            if(response.isSuccess){
                Log.i("Pagination_Logs", "Response is Successfully Received")
                // For page 3 with results, prevKey is 2 and nextKey is 4; an empty or missing list
                // ends forward paging, and page 1 has no previous key.
                LoadResult.Page(
                    data = response.data?.data ?: emptyList(),
                    prevKey = if (page == 1) null else page - 1,
                    nextKey = if (response.data?.data.isNullOrEmpty()) null else page + 1
                )
            } else{
                Log.i("Pagination_Logs", "Failed in getting the Response")
                // The repository's message becomes the error Paging reports.
                LoadResult.Error(RuntimeException(response.message))
            }
        }
    }

    override fun getRefreshKey(state: PagingState<Int, TemplateAI>): Int? {
        Log.i("Pagination_Logs", "getRefreshKey of TemplatePagingSource")
        // Reloads the page at the anchor: a neighbour with prevKey 2 gives page 3, and one with
        // only nextKey 4 also gives page 3.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
