/*
 * Holds the state for one template's info screen. It builds a template record from the constructor
 * arguments so the UI can render at once, then asks the database repository to sync that template
 * from the server. The listener's progress and completion callbacks feed the download flow, while
 * failures and offline warnings go to the message flow. Download state goes from Loading(0,"") to
 * Loading(1,""), then to repository-reported progress, and ends at Stable("") on completion. The
 * job field prevents overlapping syncs and is what cancelJobIfActive targets, and localTemplateId
 * stays -1 until a sync completes.
 */
package app.template2

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.BillingRepository
import app.di3.AppUrls
import app.callback.TemplateSyncListener
import app.state.UiState
import app.template.DataBaseRepositoryInterface
import app.network.NetworkUtils
import billing.ProductType
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateAI
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TemplateInfoViewModel(

    private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    templateId: Int,
    templateUrl: String,
    templateIsPremium: String,
    private val billingRepositoryInterface: BillingRepository,
    context: Context,
) : ViewModel() {


    /**
     * Starts null but is assigned in init, which runs inside the constructor, so any collector
     * first sees the built template.
     */
    private var _templateState= MutableStateFlow<TemplateAI?>(null)
    val templateStateFlow = _templateState.asStateFlow()
    private val _subscriptionFlow=billingRepositoryInterface.observePurchases(ProductType.SUBSCRIPTION)



    /**
     * The initial Loading(0,"") shows the loading view before the sync coroutine starts.
     */
    private val _downloadState = MutableStateFlow<UiState>(UiState.Loading(0,""))
    private val _messageState = MutableStateFlow<UiState>(UiState.Stable(""))
    val messageStateFlow=_messageState.asStateFlow()
    val downloadStateFlow=_downloadState.asStateFlow()
    /**
     * Non-null and not completed means a sync is in flight; fetchTemplateFromServer checks this
     * before launching another.
     */
    private var job: Job? = null
    /**
     * Holds -1 until onComplete stores the id the repository reports for the imported template.
     */
    var localTemplateId: Int = -1

    /**
     * For example, templateId 12 gives DATA_PATH "Data/Templates/Template_ID12.json", and the
     * thumbnail URL is the assets base URL, then "Assets/Thumbnails/", then templateUrl.
     */
    init {
        // Initialize static template data (instant UI render)
        val template = TemplateAI(
            TEMPLATE_ID = templateId,
            THUMB_SERVER_PATH = AppUrls.getAssetsUrl(context) + "Assets/Thumbnails/" + templateUrl,
            IS_PREMIUM = templateIsPremium,
            DATA_PATH = "Data/Templates/Template_ID" + templateId + ".json",
            TEMPLATE_NAME ="",
        )
        _templateState.value = template

        // Launch network fetch and DB insert in background
        viewModelScope.launch {
            fetchTemplateFromServer(template,context)
        }
    }


    private fun fetchTemplateFromServer(template: TemplateAI,context: Context) {

        Log.i("Ui_Logs_Repo","Inside getTemplateInfoByIdFromServerAndInsertInDb: ")
        Log.i("Ui_Logs_Repo","Template Id is : ${template.TEMPLATE_ID}")
        // The in-flight check and the later assignment of job both happen inside this coroutine on
        // Dispatchers.Default.
        viewModelScope.launch(Dispatchers.Default) {
            // Returns early without touching either flow, so the running sync keeps reporting its
            // own progress.
            if (job != null && job?.isCompleted == false) {
                // If the job is already running, don't proceed
                return@launch
            }
            // When offline, no sync starts and download state keeps its current value; only the
            // message flow gets the localized connectivity error.
            if(isNetworkAvailable(context)) {
                // Clears any earlier error so that a retry starts with no stale message.
                _messageState.update { UiState.Stable("") }
                // Launch the suspend call for template info and insert it into the database
                job = viewModelScope.launch(Dispatchers.Default) {

                    // Show loading progress bar
                    _downloadState.update {
                        // Progress 1 marks that the sync has begun, which sets it apart from the
                        // initial 0.
                        UiState.Loading(1,"")
                    }

                    // The callbacks write through MutableStateFlow.update, which is atomic, so
                    // they can arrive from whatever thread the repository uses.
                    appDataBaseRepositoryInterface.syncTemplateFromServer(template, context, object : TemplateSyncListener {
                        override fun onProgress(progress: Int, message: String) {

                            _downloadState.update {
                                UiState.Loading(
                                    progress,
                                    message
                                )
                            }

                        }

                        // The parameter shadows the property, which is why the qualified this is
                        // needed for the assignment.
                        override fun onComplete(localTemplateId: Int) {
                            // Packet imported successfully!

                            this@TemplateInfoViewModel.localTemplateId = localTemplateId
                            Log.i("localTemplateId", "" + this@TemplateInfoViewModel.localTemplateId)

                                // Only the download flow changes here; the message flow keeps
                                // whatever it last held.
                                _downloadState.update { UiState.Stable("") }

                        }

                        // The download flow stays at its last Loading value; the error carries the
                        // network status as re-checked at failure time.
                        override fun onFailure(message: String) {
                            _messageState.update {
                                    UiState.Error(
                                        message,
                                        isNetworkAvailable(context)
                                    )
                                }


                        }
                    })

                }

            }
            else {
                _messageState.update {
                    UiState.Error(
                        context.getString(R.string.some_thing_went_wrong_please_check_your_internet_connection),
                        isNetworkAvailable(context)
                    )
                }
            }
            }

    }

    private fun isNetworkAvailable(
        context: Context
    ): Boolean {
        return NetworkUtils.isNetworkAvailable(context)
    }

    // Fetch and load the template based on user's region
    fun loadLocalizedTemplate(templateIdValue: Int) {
        viewModelScope.launch {
            // Uses the country of the device's default locale, not a value stored in the app.
            val countryCode = Locale.getDefault().country // Get user's country code

            appDataBaseRepositoryInterface.reportTemplateHit(countryCode, templateIdValue)

        }
    }


    /**
     * Returns true in both branches. When the job is active, cancellation runs in a newly launched
     * coroutine, so the job may still be running when this returns.
     */
    fun cancelJobIfActive(): Boolean {
        return if (job == null || job?.isActive == false) {
            true
        } else {
            viewModelScope.launch {
                job!!.cancel()
            }
            true
        }
    }

    fun showToast(context: Context,message:String){
        NetworkUtils.showToast(message,context)
    }

}
