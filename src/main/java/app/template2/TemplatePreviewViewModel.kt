/*
 * Backs the template preview screen. On creation it derives a premium flag from the string
 * argument, loads the template's record from the database repository, and reports Success or Error
 * through the progress flow. It also exposes subscription and consumable purchase flows from the
 * billing repository and a dialog visibility flag, and it hands off to the editor. Read dataModel
 * only after progress turns Success, since it is assigned inside the init coroutine.
 */
package app.template2

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.BillingRepository
import app.billing2.BillingRepositoryImpl
import app.model2.AiFieldDataTable
import app.model2.DetailedMediaItem
import app.model2.MediaItem
import app.state.UiState
import app.template.DataBaseRepositoryInterface
import billing.ProductType
import com.torrolin.videoinvitationmaker.kotlincompose.openEditorWithDraft
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TemplatePreviewViewModel(
    private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    private val billingRepository: BillingRepositoryImpl,
    billingRepositoryInterface: BillingRepository,
    private val templateId: Int,
    private val templateIsPremium: String,
) : ViewModel() {



    /**
     * Leaves Loading(0,"") only through the init coroutine, which sets either Success or Error.
     */
    private val _progressState = MutableStateFlow<UiState>(UiState.Loading(0,""))
    val progressStateFlow : MutableStateFlow<UiState> get()=_progressState
    private val _dataModelState=MutableStateFlow<DetailedMediaItem?>(null)
    /**
     * Starts as the state flow's initial null. It is a plain field, so setDataModel changes it
     * without notifying any collector.
     */
    private var _dataModel: DetailedMediaItem? =_dataModelState.value
    val dataModel get() = _dataModel
    private val _premiumState=MutableStateFlow<Boolean>(false)
    val premiumStateFlow get()= _premiumState
    // Flow to observe user subscription status
    val subscriptionFlow: Flow<Boolean> = billingRepositoryInterface.observePurchases(ProductType.SUBSCRIPTION)
    val consumableFlow:Flow<Boolean> = billingRepositoryInterface.observePurchases(ProductType.CONSUMABLE)
    private val _dialogVisibleState=MutableStateFlow<Boolean>(false)
    val dialogVisibleStateFlow: StateFlow<Boolean> = _dialogVisibleState

    init {
        viewModelScope.launch {

            //check premium template
            //set state if it is premium or not
            if(templateIsPremium.equals("0")){
                _premiumState.value=false
            }
            else{
                _premiumState.value=true
            }

            // A null record leads to Error below, so the UI never sees Success without a data
            // model.
            setDataModel(appDataBaseRepositoryInterface.getTemplateRecord(templateId))
                //Draft Design
                if (dataModel != null){

                    // Marks the item explicit only when owner is exactly "Draft Design".
                    dataModel?.setExplicit("Draft Design"==dataModel?.owner)
                  _progressState.update {
                      Log.i("templatePreviewView_state"," state update")
                      // Success carries Unit; the UI reads the loaded record through dataModel
                      // instead.
                      UiState.Success(Unit)
                  }

                }
                else{
                    _progressState.update { UiState.Error("No Data Model Found") }
                }
            }


    }

    fun hideDialog(){
       _dialogVisibleState.value=false
    }
    /**
     * Delegates to showDialog, so both set the same visibility flag.
     */
    fun onDialogRequested(){
        showDialog()
    }
    fun setDataModel(dataModel: DetailedMediaItem?){
        this._dataModel=dataModel
    }
    fun showDialog(){
        _dialogVisibleState.value=true
    }

    /**
     * Makes no billing call; it opens the editor with an empty replacement map, so nothing in
     * newValueList overrides the template's media.
     */
    fun startPurchase(context: Context, templateId: Int,
                      previewAdapter :AiFieldDataTable?,isAddLogo: Boolean,isExtLocal:Boolean
    ) {

        //only text is required to replace
        val newValueList = HashMap<String, MediaItem>()// Custom media replacement values
        openEditorWithDraft(context,templateId,previewAdapter, newValueList,isAddLogo,isExtLocal)


    }

    /**
     * Returns whatever the repository's markPremium reports for the given id.
     */
    fun isTemplateAvailable(templateId: Int):Boolean{
    return appDataBaseRepositoryInterface.markPremium(templateId)
}


}
