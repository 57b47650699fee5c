/*
 * Hosts the Compose UI and sets up app-wide services when it is created. It takes the repository
 * from the application and fetches Firebase Remote Config with no fetch interval. It copies
 * base_url and assets_url into preferencesHelper and registers a RemoteConfigListener for live
 * changes. It keeps ads disabled whenever the user is premium, asks non-premium users for consent,
 * and checks Play for an immediate update. The lifecycle callbacks pass pause, resume and destroy
 * on to any banner controller held in composeState, and onResume picks up an immediate update that
 * is already running. preferencesHelper, networkMonitor and billingRepository are lateinit, so
 * they must be assigned before ComposeContent or the config callback reads them; otherwise Kotlin
 * throws UninitializedPropertyAccessException.
 */
package com.torrolin.videoinvitationmaker.kotlincompose

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import app.ads.BannerAdController
import app.billing2.BillingRepositoryImpl
import app.media2.MediaStoreUtils
import app.media2.MediaUtils
import app.resources2.StringRes
import app.resources2.PluralsRes
import app.template.DataBaseRepositoryInterface
import app.template.RemoteConfigStore
import app.templates2.OnboardingScreen
import app.templates2.rememberAppState
import app.theme.AppTheme
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication
import listeners.AdClosedListener
import java.io.File
import java.util.concurrent.Executors
import app.network.NetworkMonitor

class MainActivityKC : MainActivityBase(), AdClosedListener {

    companion object {
        /**
         * This is set in onCreate to the most recently created activity, and a recreated activity
         * overwrites it. Reading it before any onCreate throws.
         */
        lateinit var instance: MainActivityKC
    }

    lateinit var preferencesHelper: RemoteConfigStore

    private var application: VideoInvitationApplication? = null
    /**
     * Only this class assigns it. It stays null when the application is not a
     * VideoInvitationApplication, and then ComposeContent draws nothing inside the theme.
     */
    var appRepository: DataBaseRepositoryInterface?=null
        private set
    lateinit var networkMonitor: NetworkMonitor
    /**
     * shareVideo reads this path after an ad closes. Null means nothing is shared.
     */
    var pendingFilePath: String? = null

    lateinit var appUpdateManager: AppUpdateManager
    lateinit var appUpdateInfoTask: Task<AppUpdateInfo>
    /**
     * This state is passed into OnboardingScreen. Whatever controller it holds gets pause, resume
     * and destroy from the lifecycle methods below.
     */
    private var composeState = mutableStateOf<BannerAdController?>(null)
    lateinit var billingRepository: BillingRepositoryImpl
    /**
     * A Compose state, so that ComposeContent recomposes when onNewIntent changes the flag.
     */
    private val fromNotification = mutableStateOf(false)

    /**
     * Registration happens as a property initializer, which runs during construction and so before
     * the activity starts, as registerForActivityResult requires.
     */
    private val updateLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode != RESULT_OK) {
                //If the update is canceled or fails, you can request to start the update again.
                Log.i("update", "Result not okay: " + result.data + " " + result.resultCode)
                // A cancelled or failed update leads to a fresh check, so an available immediate
                // update is offered again.
                checkForAppUpdate()
            } else {
                Log.i("update", "Result okay: " + result.data + " " + result.resultCode)
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to MediaStoreUtils first, whatever its request code.
        MediaStoreUtils.handleActivityResult(requestCode, resultCode, data, null)
        when (requestCode) {
            // Re-apply the premium state to the ads
            1234 -> {
                // For request 1234, ads are disabled only when the user is premium. A non-premium
                // user leaves the flag as it was.
                if (application != null && application!!.isPremium) {
                    application!!.ads.isDisabled = application!!.isPremium
                }
            }
        }
    }

    /**
     * Each call builds a new manager and overwrites both lateinit fields. Only success is handled,
     * so a failed info request does nothing.
     */
    private fun checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // Requests the current update info.
        appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { info: AppUpdateInfo ->
            startFlexibleUpdate(info)
        }
    }

    private fun startFlexibleUpdate(info: AppUpdateInfo) {
        // Only an immediate update flow is started, and only when an update is available and the
        // immediate type is allowed; otherwise the call does nothing.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            && info.isUpdateTypeAllowed(IMMEDIATE)){

            appUpdateManager.startUpdateFlowForResult(
                // Pass the info that is returned by 'getAppUpdateInfo()'.
                info,
                updateLauncher,
                // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                AppUpdateOptions.newBuilder(IMMEDIATE)
                    .build()
            )
        }
    }

    private fun resumeInProgressUpdate(info: AppUpdateInfo) {
        // This resumes an immediate update that was already started, such as one the user left for
        // the background, so the update screen comes back.
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
            appUpdateManager.startUpdateFlowForResult(
                // Pass the info that is returned by 'getAppUpdateInfo()'.
                info,
                updateLauncher,
                // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                AppUpdateOptions.newBuilder(IMMEDIATE)
                    .build()
            )
        }
    }

    private fun setupRemoteConfigSettings(
            builder: FirebaseRemoteConfigSettings.Builder
    ) {
        // A zero interval makes every fetchAndActivate go to the server instead of returning
        // cached values.
        builder.minimumFetchIntervalInSeconds = 0


    }

    /**
     * This runs on a background executor. Both branches save whatever values are active. After a
     * failure these are the previously activated values or the defaults, so the saved URLs are
     * still written. markRemoteConfigUpdated is called in either case.
     */
    private fun onRemoteConfigFetched(task: Task<Boolean>) {
        if (task.isSuccessful) {
            val updated = task.result
            val baseUrl = Firebase.remoteConfig.getString("base_url")
            val assetsUrl = Firebase.remoteConfig.getString("assets_url")

            Log.d(
                "remoteConfig_setup", "Config params updated: $updated ${baseUrl} ${assetsUrl}"
            )
            preferencesHelper.saveLastSuccessfulBaseUrl(baseUrl)
            preferencesHelper.saveLastSuccessfulAssetsUrl(assetsUrl)
        } else {
            val baseUrl = Firebase.remoteConfig.getString("base_url")
            val assetsUrl = Firebase.remoteConfig.getString("assets_url")

            Log.d(
                "remoteConfig_setup", "failed: ${baseUrl} ${assetsUrl}"
            )
            preferencesHelper.saveLastSuccessfulBaseUrl(baseUrl)
            preferencesHelper.saveLastSuccessfulAssetsUrl(assetsUrl)

        }
        preferencesHelper.markRemoteConfigUpdated()
    }


    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // A missing extra reads as false.
        fromNotification.value = intent.getBooleanExtra("fromNotification", false)
        Log.d("stringExtra", fromNotification.value.toString() )

        // A safe cast: if the application is of another type, this is null, and the repository, ad
        // and consent steps below are skipped.
        application = getApplication() as? VideoInvitationApplication
        if (application != null){
            appRepository = application?.appContainer?.getDataBaseRepository()
        }

        instance = this

        val remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            setupRemoteConfigSettings(this)
        }
        remoteConfig.setDefaultsAsync(PluralsRes.remote_config_defaults)
        remoteConfig.setConfigSettingsAsync(configSettings)

        // The completion callback runs on a new single-thread executor, not on the main thread.
        remoteConfig.fetchAndActivate().addOnCompleteListener(Executors.newSingleThreadExecutor())
        {
            onRemoteConfigFetched(it)
        }

        // This listener keeps a reference to this activity for real-time config changes.
        val configUpdateListener = RemoteConfigListener(remoteConfig, this)
        remoteConfig.addOnConfigUpdateListener(configUpdateListener)



        setContent {
            ComposeContent()
        }


        application?.let {
            // The ad flag mirrors the premium state here and again on every resume.
            it.ads.isDisabled = it.isPremium
        }

        if (application!= null) {

            // The consent form is loaded only for non-premium users.
            if (!application!!.isPremium) {
                Log.i("gatherConsentLog", "Ask for Gather Consent")
                application!!.ads.loadConsentForm(this)
            }

        } else {
            Log.i("gatherConsentLog", "Application Instance is Null")
        }

        checkForAppUpdate()
    }


    @Composable
    fun ComposeContent() {
        Log.d("stringExtra", "PartyZaAppTheme Composable" )
        // networkMonitor, billingRepository and preferencesHelper are read while composing, so
        // they must already be assigned.
        AppTheme(darkTheme = false, dynamicColor = false) {
            val appState = rememberAppState(networkMonitor = networkMonitor)
            appRepository?.let {
                OnboardingScreen(
                    appState,
                    it, composeState,
                    billingRepository,
                    fromNotification.value, prefs = this.preferencesHelper
                )
            }
        }

    }

    /**
     * Closing an ad leads straight to sharing the pending video.
     */
    override fun onAdClosed() = shareVideo()

    fun shareVideo() {
        // With a null path nothing is shared. The file's existence is not checked.
        val file = pendingFilePath?.let { File(it) }
        if (file != null) {
            // The message is built as intro, first title, second title, a period, then the outro
            // and a blank line, for example "A B C. D" followed by two newlines.
            val message = (resources.getString(StringRes.share_text_intro) + " " + resources.getString(StringRes.share_title_first) + " " + resources.getString(StringRes.share_title_second) + ". " + resources.getString(
                StringRes.share_text_outro
            ) + "\n\n")
            val uri = Uri.fromFile(file)
            // Uri.fromFile gives a file scheme URI. The premium argument is true only when the
            // application is present and premium.
            MediaUtils.shareMedia2(
                this, uri, resources.getString(StringRes.share_title_first) + " " + resources.getString(StringRes.share_title_second), message,
                application != null && application?.isPremium == true, MediaStoreUtils.MediaType.VIDEO, null
            )
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        Log.i("stringExtra", "onDestroy")
        composeState.value?.destroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the new extras. Updating the flag makes the UI
        // recompose.
        setIntent(intent)
        fromNotification.value = intent.getBooleanExtra("fromNotification", false)
        Log.i("stringExtra", "OnNew Intent "  + fromNotification)
    }

    override fun onPause() {
        super.onPause()
        composeState.value?.pause()
    }

    override fun onResume() {
        super.onResume()

        if (application != null) {
            application?.let { it.ads.isDisabled = it.isPremium }
        }
        composeState.value?.resume()

        // Each resume builds a new manager and only resumes an update already in progress. New
        // updates are started from checkForAppUpdate in onCreate and after a failed result.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // Requests the current update info.
        appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { info: AppUpdateInfo ->
            resumeInProgressUpdate(info)
        }
    }

}
