/*
 * Loads trending templates for the device's country once the view model is created and publishes
 * the outcome as a UiState through trendingFlow. A successful, non-empty result has each thumbnail
 * path prefixed with the assets URL. An empty list and a failed response both become Error states
 * that also carry the current network availability. subscriptionFlow passes the billing
 * repository's subscription purchases through unchanged.
 */
package app.template2

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.template.DataBaseRepositoryInterface
import billing.ProductType
import app.repository.BillingRepository
import app.network.NetworkUtils
import app.di3.AppUrls
import app.state.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Locale

class TrendingViewModel(
    private val context: Context,
    private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    private val billingRepositoryInterface: BillingRepository
) : ViewModel() {

    /**
     * Starts as Loading so the UI has a state before the first response arrives.
     */
    private val trendingState = MutableStateFlow<UiState>(UiState.Loading(0, ""))
    val trendingFlow: StateFlow<UiState> = trendingState.asStateFlow()

    val subscriptionFlow = billingRepositoryInterface.observePurchases(ProductType.SUBSCRIPTION)

    init {
        loadTrendingTemplates()
    }

    /**
     * Public so the UI can retry; each call launches its own coroutine and does not cancel earlier
     * ones.
     */
    fun loadTrendingTemplates() {
        // The region code comes from the JVM default locale, so the request follows the device's
        // locale setting.
        val countryCode = Locale.getDefault().getCountry()
        Log.i("countryCode","" + countryCode)
        viewModelScope.launch {
            val trendingResponse = appDataBaseRepositoryInterface.getTrendingTemplates(countryCode)
            if(trendingResponse.isSuccess){
                val trendingTemplates = trendingResponse.data ?: emptyList()
                if(trendingTemplates.isNotEmpty()){
                    val assetsUrl = AppUrls.getAssetsUrl(context)
                    // Plain string concatenation adds no separator, e.g. prefix "P/" with path
                    // "t1.png" gives "P/t1.png".
                    val updatedTrendingTemplates = trendingTemplates.map { template ->
                        template.copy(
                            THUMB_SERVER_PATH = assetsUrl + template.THUMB_SERVER_PATH // prefix with the assets URL
                        )
                    }
                    trendingState.update { UiState.Success(updatedTrendingTemplates) }
                }else{
                    // A successful but empty response is reported as an error, with the repository
                    // message appended to the fixed text.
                    trendingState.update { UiState.Error(exception = "No Trending data Found " + trendingResponse.message, NetworkUtils.isNetworkAvailable(context)) }
                }
            }else{
                trendingState.update { UiState.Error(exception = trendingResponse.message, NetworkUtils.isNetworkAvailable(context)) }
            }

            }
        }

    fun showToast(context: Context, message: String) {
        NetworkUtils.showToast(message, context)
    }

}
