/*
 * Supplies pages of template mappings to the Paging library by asking the repository for one page
 * number at a time with the selected filters and form data. Each load runs on the IO dispatcher,
 * and the repository's progress callback writes into the shared processing state flow. A failed or
 * empty response becomes a load error, and page keys count up by one from 1.
 */
package app.templates

import android.content.Context
import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.design.ProgressListener
import app.model2.AiFieldDataTable
import app.template.DataBaseRepositoryInterface
import app.template.TemplateMapping
import com.torrolin.videoinvitationmaker.kotlincompose.network.ResultWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class TemplatePagingSource(
    private val context: Context,
    private val appDataBaseRepository: DataBaseRepositoryInterface,
    private val selectedFilters: Map<String, Any?>,
    private val aiFormDataModel2: AiFieldDataTable,
    private var processingStatus: MutableStateFlow<ProcessingState>
) : PagingSource<Int, TemplateMapping>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TemplateMapping> {
        Log.i("Pagination_Logs", "load of TemplatePagingSource")
        // A null key, as on the first load, starts at page 1.
        val page = params.key ?: 1
        return withContext(Dispatchers.IO) {
            // Filter values are turned into strings, so a null value is sent as the text "null".
            val response = appDataBaseRepository.loadTemplatesWithThumbnails(
                context, page, selectedFilters.mapValues { it.value.toString() }, aiFormDataModel2,
                object : ProgressListener {
                    override fun onProgress(progress: Float) {
                        // toInt truncates the progress, so 42.9 is stored as 42; each call
                        // replaces the flow's value.
                        processingStatus.value = ProcessingState(true, progress.toInt())
                        Log.i("Progress", "Processing" + progress + " V " + processingStatus.value)
                    }
                }
            )
            if (!response.isSuccess) {
                LoadResult.Error(RuntimeException(response.message))
            } else {
                // Data is a pair of (items of this page, last page number)
                val pairData = response.data as Pair<List<TemplateMapping>, Int>?
                val result = pairData?.first ?: emptyList()
                // When data is null the list is empty, so this case ends in the error branch
                // below.
                val totalPages = if (pairData != null) pairData.second else 0

                Log.i("Pagination_Logs", "Response is Successfully Received" + totalPages + " page " + page)

                if (result.isNotEmpty()) {
                    Log.i("Pagination_Logs", "Response is Successfully Received" + result.size)
                    // For example, with totalPages 3, page 3 gets no next key and paging stops
                    // there.
                    val nextKey = if (totalPages == page) null else page + 1
                    LoadResult.Page(
                        data = result,
                        prevKey = if (page == 1) null else page - 1,
                        nextKey = nextKey
                    )
                } else {
                    // An empty page is reported as an error
                    LoadResult.Error(RuntimeException(response.message))
                }
            }
        }
    }

    override fun getRefreshKey(state: PagingState<Int, TemplateMapping>): Int? {
        Log.i("Pagination_Logs", "getRefreshKey of TemplatePagingSource")
        // If the nearest page has prevKey 2, the refresh key is 3; for page 1, prevKey is null, so
        // nextKey 2 minus 1 gives 1.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
