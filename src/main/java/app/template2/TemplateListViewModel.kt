/*
 * Requests page 1 of templates whose mainCategory equals categoryName, once when the view model is
 * created. Each item's thumbnail path is prefixed with the assets URL, and the list is published
 * through templates. Subscription purchases are exposed alongside for the screen.
 */
package app.template2

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.template.DataBaseRepositoryInterface
import app.di3.AppUrls
import billing.ProductType
import com.torrolin.videoinvitationmaker.kotlincompose.network.ResultWrapper
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateAI
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateResponseAI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.repository.BillingRepository

class TemplateListViewModel(
    private val context: Context,
    private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    private val categoryName:String,
    private val billingRepositoryInterface: BillingRepository

): ViewModel() {

    private var _templates = MutableStateFlow<List<TemplateAI>>(emptyList())
    val templates = _templates
    val subscriptionState = billingRepositoryInterface.observePurchases(ProductType.SUBSCRIPTION)
    init {
        viewModelScope.launch {

            val filters = mapOf(
                "mainCategory" to categoryName,
            )
            // Only the first page is requested, with a single filter.
            val response: ResultWrapper<TemplateResponseAI> = appDataBaseRepositoryInterface.fetchTemplates(1, filters)
            Log.i("Ui_Logs_fetchTemplates","" +
                    " categoryName Name is: ${categoryName} " +
                    " response ${response}")

            // On failure, or when the response carries no data, templates stays an empty list and
            // no error is exposed.
            if (response.isSuccess) {
                val mobileHashset =
                    (response.data as TemplateResponseAI?)?.data?.map {
                        // Plain string concatenation: a THUMB_SERVER_PATH of "thumbs/1.jpg"
                        // becomes the assets URL immediately followed by "thumbs/1.jpg".
                        it.copy(THUMB_SERVER_PATH = AppUrls.getAssetsUrl(context) +
                                it.THUMB_SERVER_PATH)
                    }
                if (mobileHashset != null) {
                    _templates.value = mobileHashset
                }

            }
        }
        // Runs as soon as the request is launched, before any response arrives.
        Log.i("Ui_Logs_Special", "" +
                " categoryName Name is: ${categoryName} ")
    }

}
