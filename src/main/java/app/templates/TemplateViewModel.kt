/*
 * Holds the state for a template-picking screen: the chosen category, an editable list of form
 * rows, a paged list of templates, and loading flags, all exposed as flows. At startup,
 * loadInitialData reads two preference keys. It then either reloads saved form rows and starts
 * paging, or rebuilds the rows for the current category. generateTemplates saves the rows, calls
 * repository.initializeDatabase, then calls loadTemplates, whose Pager pages PagingCollector
 * copies into _pagingData for pagingFlow to serve. Every coroutine runs in viewModelScope.
 */
package app.templates

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import app.repository.BillingRepository
import app.model2.AiFieldDataRow
import app.model2.AiFieldDataTable
import app.template.AppDataBaseRepositoryInterface
import app.template.CategoryRepositoryInterface
import app.template.TemplateMapping
import app.file.CrashLogger
import app.network.NetworkUtils
import billing.ProductType
import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TemplateViewModel(
    private val appContext: Context,
    private val repository: AppDataBaseRepositoryInterface,
    private val preferences: SharedPreferences,
    private val categoryRepository: CategoryRepositoryInterface,
    private val billingRepository: BillingRepository
) : ViewModel() {

    companion object

    // --- StateFlows ---
    private val _loadingState = MutableStateFlow(true)
    /**
     * Set true when a load action starts; cleared when the action ends or when PagingCollector
     * receives a page.
     */
    private val _loadingIndicator = MutableStateFlow(false)
    /**
     * Written by PagingCollector on each emission and reset to empty by generateTemplates, so
     * observers of pagingFlow drop old items before new pages arrive.
     */
    private val _pagingData = MutableStateFlow<PagingData<TemplateMapping>>(PagingData.empty())
    /**
     * The same instance is handed to every TemplatePagingSource, and PagingCollector resets it to
     * ProcessingState(false, 0) after each emission.
     */
    private val _templatesState = MutableStateFlow(ProcessingState(false, 0))
    /**
     * "Birthday" applies until loadInitialData, selectCategory or selectCategoryByName replaces
     * it; generateTemplates saves it as LAST_USED_CATEGORY_SHARED_PREF.
     */
    private val _mainCategory = MutableStateFlow("Birthday")
    /**
     * Always replaced with a new list rather than mutated, so the StateFlow sees each change.
     */
    private val _formItems = MutableStateFlow(listOf<AiFieldDataRow>())

    // --- Flows ---
    private val filters = mutableMapOf<String, Any?>()
    /**
     * Collecting coroutine of the latest loadTemplates call, kept so the next call can cancel it
     * before starting another pager.
     */
    private var templatesJob: Job? = null
    /**
     * Cached in viewModelScope so every collector shares one stream of the latest PagingData for
     * the ViewModel's life.
     */
    private val pagingFlow = MappedPagingFlow(_pagingData).cachedIn(viewModelScope)
    private val categoriesFlow: StateFlow<List<CategoryMaster>> =
        categoryRepository.categories
    /**
     * A plain var, not a flow: getMessage2 returns whatever loadInitialData or setMessage last
     * stored.
     */
    private var _message: String = categoryRepository.message
    private val billingFlow: Flow<Boolean> = billingRepository.observePurchases(
        ProductType.SUBSCRIPTION
    )

    /**
     * Startup loading begins as soon as the ViewModel is constructed.
     */
    init { loadInitialData() }

    // --- Public API ---
    fun getLoadingState(): MutableStateFlow<Boolean> = _loadingState
    fun isNetworkAvailable(): Boolean = NetworkUtils.isNetworkAvailable(appContext)

    fun getLoadingIndicatorFlow(): MutableStateFlow<Boolean> = _loadingIndicator

    fun getBillingSubscriptionFlow(): Flow<Boolean> = billingFlow

    /**
     * Builds a Pager of 10-item pages whose factory makes a new TemplatePagingSource on each
     * invalidation, reusing the same filters map, form table and state flow. The pager flow is
     * cached in the launched coroutine, so cancelling templatesJob ends that cache too. Exceptions
     * raised while collecting are logged, not rethrown.
     */
    fun loadTemplates(
        filters: Map<String, Any?>, aiFormDataModel2: AiFieldDataTable
    ) {
        Log.i("Pagination_Logs", "loadTemplates called")

        templatesJob?.cancel()
        templatesJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val pagingFlow = Pager(
                    config = PagingConfig(pageSize = 10),
                    pagingSourceFactory = {
                        TemplatePagingSource(
                            appContext,
                            repository,
                            filters,
                            aiFormDataModel2,
                            _templatesState
                        )
                    }).flow.cachedIn(this)

                // Suspends for as long as the pager keeps emitting, so this coroutine stays alive
                // until the next loadTemplates cancels it or viewModelScope is cancelled.
                pagingFlow.collect(PagingCollector(this@TemplateViewModel))
            } catch (e: Exception) {
                CrashLogger.logException(e, "Exception")
                Log.i("AIgeneation Load Templates Exception", "" + e.message)
            }
        }

        // Logged as soon as the coroutine is launched, before any page loads.
        Log.i("TemplateRemoteMediator", "I am here ")
    }

    /**
     * Rebuilds the form rows from the category's records, then switches the category name; it
     * neither changes filters nor starts paging.
     */
    fun selectCategory(category: CategoryMaster) {
        viewModelScope.launch(Dispatchers.IO) {
            _loadingIndicator.value = true

            val data = loadFormDataForCategory(category)
            _formItems.value = data.rows

            _mainCategory.value = category.categoryName

            _loadingIndicator.value = false
        }
    }

    /**
     * Reloads form rows for the current category and sets _loadingState true; the pager is left as
     * it is.
     */
    fun refreshTemplates() {
        viewModelScope.launch(Dispatchers.IO) {
            _loadingIndicator.value = true

            selectCategoryByName(_mainCategory.value)

            _loadingState.value = true
            _loadingIndicator.value = false
        }
    }

    fun showToast(context: Context, errorMessage: String) {
        NetworkUtils.showToast(errorMessage, context)
    }

    fun setMessage(message: String) {
        _message = message
    }

    /**
     * index must be inside the current list, or the list access throws; only that row is swapped
     * for its withUserValue copy.
     */
    fun updateFormItem(index: Int, newValue: String) {
        val current = _formItems.value.toMutableList()
        val item = current[index].withUserValue(newValue)
        current[index] = item
        _formItems.value = current
    }

    fun getPagingFlow(): Flow<PagingData<TemplateMapping>> = pagingFlow

    fun getCategoriesFlow(): StateFlow<List<CategoryMaster>> = categoriesFlow

    fun getMessage2(): String = _message

    fun getSampleStateFlow(): StateFlow<ProcessingState> = _templatesState

    fun getFormItemsFlow(): StateFlow<List<AiFieldDataRow>> = _formItems

    fun getMainCategoryFlow(): StateFlow<String> = _mainCategory

    fun getLoadingStateFlow(): MutableStateFlow<Boolean> = _loadingState

    fun getLoadingIndicator(): MutableStateFlow<Boolean> = _loadingIndicator

    // --- INITIAL DATA LOADING ---
    fun loadInitialData() {
        // Set on the calling thread before launching, so the indicator shows immediately.
        _loadingIndicator.value = true

        viewModelScope.launch(Dispatchers.IO) {
            // A missing key reads as true; only a stored false ends startup here, with the
            // indicator still true.
            val lastCreated =
                preferences.getBoolean("LAST_SAMPLE_DATA_CREATED_SUCCESSFUL", true)
            if (!lastCreated) return@launch

            categoryRepository.fetchCategories()
            setMessage(categoryRepository.message)
            val lastUsed =
                preferences.getString("LAST_USED_CATEGORY_SHARED_PREF", null)

            if (lastUsed != null) {
                _mainCategory.value = lastUsed
                filters["mainCategory"] = lastUsed

                val formDataModel =
                    repository.getFormMetaData(lastUsed)
                // Saved rows count only when there is at least one row and the first has a
                // userValue. For example, rows [A(userValue="x")] give _loadingState false and
                // paging starts, while an empty list gives true.
                if (formDataModel.rows.size > 0 &&
                    formDataModel.rows[0].userValue != null
                ) {
                    _loadingState.value = false
                    _formItems.value = formDataModel.rows
                } else {
                    _loadingState.value = true
                }
            }

            // Without a saved category, _loadingState keeps its initial true, so the rows are
            // rebuilt for the current _mainCategory instead of paging.
            if (!_loadingState.value) {
                val model = AiFieldDataTable()
                model.rows.addAll(_formItems.value)
                loadTemplates(filters, model)
            } else {
                selectCategoryByName(_mainCategory.value)

                _loadingIndicator.value = false
            }
        }
    }

    // --- GENERATE NEW TEMPLATES ---
    fun generateTemplates() {
        _loadingIndicator.value = true

        // Saved before launching, so later selectCategoryByName calls take the stored-metadata
        // branch.
        preferences.edit()
            .putString("LAST_USED_CATEGORY_SHARED_PREF", _mainCategory.value)
            .apply()

        // No dispatcher is given, so this runs on viewModelScope's default main dispatcher.
        viewModelScope.launch {
            try {
                val model = AiFieldDataTable()
                model.rows.clear()
                model.rows.addAll(_formItems.value)

                repository.saveFormData(_mainCategory.value, model)

                // Cleared before initializeDatabase so the screen stops showing items from the
                // previous run.
                _pagingData.value = PagingData.empty()
                repository.initializeDatabase( appContext)

                // Reset so mainCategory is the only filter passed to the new pager.
                filters.clear()
                filters["mainCategory"] = _mainCategory.value
                loadTemplates(filters, model)
                // loadTemplates returns right after launching, so these flags change before any
                // page arrives; PagingCollector clears the indicator again on each page.
                _loadingState.value = false
                _loadingIndicator.value = false
            } catch (e: Exception) {
                CrashLogger.logException(e, "Exception")
                Log.i("AIgeneation Exception", "" + e.message)
                _loadingIndicator.value = false
            }
        }
    }

    // --- INTERNAL HELPERS ---
    private suspend fun selectCategoryByName(
        categoryName: String?
    ) {
        // A null name leaves all state unchanged.
        if (categoryName == null) return

        val isFirstSelection =
            preferences.getString("LAST_USED_CATEGORY_SHARED_PREF", null) ==
                    null

        // Without a saved category, rows come from the matching entry in categoriesFlow; if no
        // entry matches, only _mainCategory changes. Otherwise rows come from stored metadata and
        // _mainCategory is left unchanged.
        if (isFirstSelection) {
            _mainCategory.value = categoryName
            categoriesFlow.value.find { it.categoryName == categoryName }
                ?.let {
                    val model = loadFormDataForCategory(it)
                    _formItems.value = model.rows
                }
        } else {
            val formDataModel =
                repository.getFormMetaData(categoryName)
            _formItems.value = formDataModel.rows
        }
    }

    private suspend fun loadFormDataForCategory(
        category: CategoryMaster
    ): AiFieldDataTable {
        val model = AiFieldDataTable()
        // Each record becomes one row. userValue falls back to displayName when value is null; for
        // example, value null with displayName "Name" gives templateValue "Name" and userValue
        // "Name".
        repository.fetchStickerModelImages(category.categoryName)
            .forEach { tx ->
                val row = AiFieldDataRow().apply {
                    fieldDisplayName = tx.fieldName
                    templateValue = tx.displayName
                    userValue = tx.value ?: tx.displayName
                    categoryName = tx.defaultValue
                }

                model.rows.add(row)
            }
        return model
    }

    // --- INNER CLASSES ---
    private class MappedPagingFlow(
        private val upstream: Flow<PagingData<TemplateMapping>>
    ) : Flow<PagingData<TemplateMapping>> {

        /**
         * Each collection passes every upstream PagingData through MappedPagingCollector, which
         * maps each item to itself, so the items delivered downstream are unchanged.
         */
        override suspend fun collect(
            collector: FlowCollector<PagingData<TemplateMapping>>
        ) {
            upstream.collect(MappedPagingCollector(collector))
        }

        private class MappedPagingCollector(
            private val delegate: FlowCollector<PagingData<TemplateMapping>>
        ) : FlowCollector<PagingData<TemplateMapping>> {

            override suspend fun emit(value: PagingData<TemplateMapping>) {
                val mapped = value.map { item -> item }
                delegate.emit(mapped)
            }
        }
    }

    /**
     * Nested in the ViewModel, so it writes the ViewModel's private flows and preferences directly
     * on each page emission.
     */
    private class PagingCollector(
        private val vm: TemplateViewModel
    ) : FlowCollector<PagingData<TemplateMapping>> {

        override suspend fun emit(value: PagingData<TemplateMapping>) {
            Log.i(
                "TemplateRemoteMediator",
                "pagingData $value"
            )

            // Reads the current value and retries the swap until no other write slips in between,
            // ending with value stored.
            while (true) {
                val old = vm._pagingData.value
                if (vm._pagingData.compareAndSet(old, value)) break
            }

            vm._templatesState.value =
                ProcessingState(false, 0)

            // Marks the last run as successful; loadInitialData checks this flag on the next
            // start.
            vm.preferences.edit()
                .putBoolean(
                    "LAST_SAMPLE_DATA_CREATED_SUCCESSFUL",
                    true
                )
                .apply()

            vm._loadingIndicator.value = false
        }
    }
}
