package app.template2

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.state.UiState
import app.template.DataBaseRepositoryInterface
import billing.ProductType
import app.repository.BillingRepository
import com.torrolin.videoinvitationmaker.kotlincompose.openAppHome
import com.torrolin.videoinvitationmaker.kotlincompose.openAppStorePage
import com.torrolin.videoinvitationmaker.kotlincompose.openCurrentDesign
import com.torrolin.videoinvitationmaker.kotlincompose.openDeveloperPage
import com.torrolin.videoinvitationmaker.kotlincompose.openPrivacyPolicy
import com.torrolin.videoinvitationmaker.kotlincompose.sendEmailFeedback
import com.torrolin.videoinvitationmaker.kotlincompose.shareApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(
    private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    context: Context,
    private val billingRepositoryInterface: BillingRepository
) : ViewModel() {

    // Internal state management for UI
    private val mutableUiState = MutableStateFlow<UiState>(UiState.Loading(0, ""))
    /**
     * A read-only view, so the UI cannot push state back.
     */
    val uiStateFlow = mutableUiState.asStateFlow()

    // Internal control for the Premium Dialog visibility
    var premiumState = MutableStateFlow(false)
        /**
         * The private setter only stops the flow itself from being replaced. The dialog helpers
         * below write its value.
         */
        private set

    // Subscription state flag, starts as false
    private var subscriptionState = MutableStateFlow(false)

    // Direct observation of the Subscription product from the Billing Repository
    val subscriptionFlow = billingRepositoryInterface.observePurchases(ProductType.SUBSCRIPTION)

    /**
     * Both calls only launch coroutines, so construction never waits for migration or the billing
     * read.
     */
    init {
        // Trigger data migration and check premium status immediately upon initialization
        startDataMigration(context)
        checkPremiumStatus()
    }

    /**
     * Opens the app home screen.
     */
    fun openFeatureScreen(context: Context) {
        openAppHome(context)
    }

    /**
     * Opens the e-mail feedback composer.
     */
    fun openEditor(context: Context) {
        sendEmailFeedback(context)
    }


    /**
     * Opens the developer page.
     */
    fun openGallery(context: Context) {
        openDeveloperPage(context)
    }

    /**
     * Opens the privacy policy.
     */
    fun openTemplates(context: Context) {
        openPrivacyPolicy(context)
    }


    /**
     * Opens the app's store page.
     */
    fun openSettings(context: Context) {
        openAppStorePage(context)
    }

    /**
     * Shares the app.
     */
    fun openPremium(context: Context) {
        shareApp(context)
    }



    /**
     * Initiates the data migration process on an IO thread.
     * It handles legacy data migration and updates the UI state upon completion.
     */
    fun startDataMigration(context: Context) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Preferences are opened here, on the IO dispatcher, because loading the file can
                // hit disk.
                val prefs = context.getSharedPreferences("Video_Invitation_Maker", Context.MODE_PRIVATE)
                // Exactly one step runs per launch: legacy migration if the completion key is
                // absent, otherwise the V3 migration if its flag is absent, otherwise the routine
                // migration. Reordering these checks would run later steps on unmigrated data.
                if(!prefs.contains("wasDataMigrationCompleted")) {
                    val post = appDataBaseRepositoryInterface.migrateDbData(prefs, context)
                    Log.i("migrateData", "$post")
                }else if(!prefs.contains("isUserMigratedToV3")){
                    val post = appDataBaseRepositoryInterface.migrateV2Data(prefs, context)
                    Log.i("migrateData", "$post")
                }else{
                    appDataBaseRepositoryInterface.clearStoredData(context)
                }

                // Update UI state to success after migration completes
                mutableUiState.update { UiState.Success(Unit) }
            }
        }

    }

    /**
     * Reads the current subscription status from the billing repository and logs it.
     */
    fun checkPremiumStatus() {
        viewModelScope.launch {

            // Only the first emission is read, so later subscription changes are not reflected
            // here. An empty flow counts as not premium.
            val isSubscriptionPremium = subscriptionFlow.firstOrNull() ?: false

            // Only the subscription product counts towards the overall status
            val isOverallPremium = isSubscriptionPremium

            Log.d("MainViewModel", "Subscription Premium Status: $isSubscriptionPremium")
            Log.d("MainViewModel", "Overall Premium Status: $isOverallPremium")
        }
    }

    /**
     * Shows the premium subscription prompt dialog.
     */
    fun showPremiumDialog() {
        premiumState.value = true
    }

    /**
     * Hides the premium subscription prompt dialog.
     */
    fun hidePremiumDialog() {
        premiumState.value = false
    }

    /**
     * Opens the current design.
     */
    fun openSharing(context: Context) {
        openCurrentDesign(context)
    }
}
