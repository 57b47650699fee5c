package app.template2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.BillingRepository
import app.state.UiState
import app.template.CategoryRepositoryInterface
import app.template.DataBaseRepositoryInterface
import app.network.NetworkUtils
import billing.ProductType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CategoryViewModel(
    appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    categoryRepository: CategoryRepositoryInterface,
    billingRepositoryInterface: BillingRepository

) : ViewModel() {


    private val repository: DataBaseRepositoryInterface = appDataBaseRepositoryInterface
    private val categoryRepository: CategoryRepositoryInterface = categoryRepository
    private val billingRepository = billingRepositoryInterface


    // For Categories screen
    private val categoryStateFlow = MutableStateFlow<UiState>(UiState.Loading(0, ""))
    val categoriesState: StateFlow<UiState> = categoryStateFlow.asStateFlow() // for the default view states

    /**
     * This is read after fetchCategories returns to decide between Success and Error.
     */
    val categories = categoryRepository.categories
    /**
     * This only holds the construction-time value until loadCategories refreshes it.
     */
    var message: String = categoryRepository.message


    val subscriptionFlow =
        billingRepository.observePurchases(
            ProductType.SUBSCRIPTION
        )


    //-----------Search Bar functionality
    // MutableStateFlow to hold the search query text (changes over time)
    private val mutableSearchQuery = MutableStateFlow("")

    // StateFlow to expose the search query read-only (immutable from outside)
    val searchQuery: StateFlow<String> get() = mutableSearchQuery


    init {
        loadCategories()
    }


    fun loadCategories() {

        viewModelScope.launch {

            // Set on every call, so a retry shows Loading again before the result.
            categoryStateFlow.update { UiState.Loading(0, "Loading categories...") }


            categoryRepository.fetchCategories()

            // Refreshed after the fetch so that the Error state and shareMessage use the latest
            // text.
            message = categoryRepository.message

            if (categories.value.isNotEmpty()) {
                categoryStateFlow.update { UiState.Success(categories.value) }
            } else {
                categoryStateFlow.update { UiState.Error(message, categoryRepository.isNetworkAvailable()) }
            }
        }
    }


    fun shareMessage(context: Context) {
        NetworkUtils.shareText(message, context)
    }


    /**
     * Updates the search query with the text typed in the search bar.
     */
    fun setSearchQuery(query: String) {
        // Update the MutableStateFlow with the latest text from the search field
        mutableSearchQuery.value = query
    }









}
