/*
 * Serves paged template lists for the chosen filters, category levels and search text. Public
 * calls pass a filter map, applyFilters merges in the non-empty category values, and
 * fetchTemplates builds a new Pager whose pages are pushed into pagingDataState. The UI reads them
 * through pagingFlow. previousSelectedValues is shared by refreshTemplates, which skips unchanged
 * maps, and reloadTemplates, which re-runs the last map. Setters only store values, so they take
 * effect on the next fetch.
 */
package app.template2

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import app.pagination.TemplatePagingSource
import app.template.DataBaseRepositoryInterface
import billing.ProductType
import app.repository.BillingRepository
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateAI
import app.network.NetworkUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TemplateViewModel(
    private val appDataBaseRepository: DataBaseRepositoryInterface,
    private val billingRepositoryInterface: BillingRepository
) : ViewModel() {

    /**
     * Holds the raw map last passed to refreshTemplates, before category values are merged in.
     */
    private var previousSelectedValues: Map<String, Any?>? = null

    /**
     * Job collecting the current Pager; only one is kept, so a new fetch replaces the old one.
     */
    private var fetchJob: Job? = null

    // --- Paging ---
    private val pagingDataState = MutableStateFlow<PagingData<TemplateAI>>(PagingData.empty())
    /**
     * Re-emits each PagingData written to pagingDataState, cached in viewModelScope so collectors
     * share one stream across pager swaps.
     */
    val pagingFlow: Flow<PagingData<TemplateAI>> = flow {
        pagingDataState.collect { pagingData ->
            val transformed = pagingData.map { it }
            emit(transformed)
        }
    }.cachedIn(viewModelScope)

    // --- Search & Category State ---
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery
    private val mainCategory = MutableStateFlow("")
    private val subCategory = MutableStateFlow("")
    private val subSubCategory = MutableStateFlow("")
    private val isSearching = MutableStateFlow(false)

    // --- Network / Subscription ---
    val subscriptionFlow = billingRepositoryInterface.observePurchases(ProductType.SUBSCRIPTION)

        private fun fetchTemplates(selectedFilters: Map<String, Any?> ) {
            Log.i("Search_Logs", "fetchTemplates of Template View  Model" + selectedFilters + " searchValue " + _searchQuery.value)
            // Cancelling first stops an older filter's pager from writing its pages over the newer
            // one's.
            fetchJob?.cancel()
            fetchJob = viewModelScope.launch {
                Pager(
                    PagingConfig(pageSize = 10),
                    pagingSourceFactory = {
                        TemplatePagingSource(
                            appDataBaseRepository,
                            selectedFilters,
                            searchedText = _searchQuery.value
                        )
                    }
                ).flow
                    .cachedIn(this)
                    .collect {
                        Log.i("TemplateRemoteMediator", "pagingData " + it)
                        pagingDataState.update { _ ->
                            it
                        }
                    }
            }
        }


        // Apply category filters to query
        private fun applyFilters(selectedFilters: Map<String, Any?>) {
            // Builds a fresh map so the caller's map is not changed; category keys override
            // same-named input keys only when non-empty, e.g. input mainCategory "A" with state ""
            // keeps "A", with state "B" becomes "B".
            val updatedFilters = LinkedHashMap<String, Any?>().apply {
                putAll(selectedFilters) // copy from input
                if (mainCategory.value.isNotEmpty()) put("mainCategory", mainCategory.value)
                if (subCategory.value.isNotEmpty()) put("subCategory", subCategory.value)
                if (subSubCategory.value.isNotEmpty()) put("subSubCategory", subSubCategory.value)
            }
            fetchTemplates(updatedFilters)
        }

        private fun onSelectedValuesChanged(selectedValues: Map<String, Any?>) {
            Log.i("FetchTemplates Recheck","LaunchedEffect selectedValues" + selectedValues + " previousSelectedValues " + previousSelectedValues)
            // Map equality is structural, so an equal map skips the refetch even if categories or
            // the query changed since; reloadTemplates or searchTemplates pick those up.
            if (selectedValues != previousSelectedValues) {
                previousSelectedValues = selectedValues
                applyFilters(selectedValues)
                Log.i("FetchTemplates update","LaunchedEffect selectedValues" + selectedValues + " previousSelectedValues " + previousSelectedValues)
            }
        }


        fun hasAccess(context: Context): Boolean =
            NetworkUtils.isNetworkAvailable(context)

        fun refreshTemplates(selectedFilters: Map<String, Any?>) {
            Log.i("Search_Logs","refreshTemplates of Template View  Model mainCategory " + mainCategory.value + " subCategory  " + subCategory.value + " subSub " + subSubCategory.value)
            onSelectedValuesChanged(selectedFilters)
        }

        fun reloadTemplates() {
            // Does nothing before the first refreshTemplates call; otherwise re-merges the stored
            // map with the current categories and refetches.
            previousSelectedValues?.let { applyFilters(it) }
        }

        fun showError(context: Context, errorMessage: String) {
            NetworkUtils.showToast(errorMessage, context)
        }

        /**
         * Skips the equality check in onSelectedValuesChanged and leaves previousSelectedValues
         * unchanged, so every call refetches.
         */
        fun searchTemplates(selectedFilters: Map<String, Any?>) {
            Log.i("Search_Logs","searchTemplates of Template View  Model, Search Query is: " + _searchQuery.value)
            isSearching.value = true
            applyFilters(selectedFilters)
        }

        fun setMainCategory(category: String) {
            mainCategory.value = category
        }

        fun setSubCategory(subCategory: String) {
            this.subCategory.value = subCategory
        }

        fun setSubSubCategory(subSubCategory: String) {
            this.subSubCategory.value = subSubCategory
        }

        /**
         * Only stores the text; no fetch starts until a refresh, reload or search call.
         */
        fun setSearchQuery(category: String) {
            _searchQuery.value = category
            isSearching.value = false
        }

}
