package app.templates2

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.billing2.BillingRepositoryImpl
import app.template.DataBaseRepositoryInterface
import app.template.RemoteConfigStore

@Composable
fun renderOnboarding(
    appState: AppState,
    databaseRepository: DataBaseRepositoryInterface,
    bannerAd: MutableState<AdView?>,
    billingRepository: BillingRepositoryImpl,
    showCollage: Boolean,
    preferencesHelper: RemoteConfigStore
) {
    val OnboardingPrefs = LocalContext.current.getSharedPreferences("onboarding", Context.MODE_PRIVATE)
    // remember reads the stored flag only on first composition; true skips onboarding.
    val showOnboardingState =
        remember { mutableStateOf(OnboardingPrefs.getBoolean("onboarding", false)) }

    val onRemoteConfigState = preferencesHelper.getRemoteConfigFlow()
        .collectAsState().value

    if (showOnboardingState.value) {
        // This will recompose when showOnboardingState.value changes
        Log.d("remoteConfig_setup", "onRemoteConfigState $onRemoteConfigState")
        // The main screen waits for remote config to report true; until then a loading screen is
        // shown.
        if (onRemoteConfigState) {
            MainScreen(
                databaseRepository,
                appState,
                bannerAd,
                billingRepository = billingRepository,
                showCollage = showCollage
            )
        } else {
            LoadingScreen(100, "Loading")
        }
    } else {
        // Passing the mutable state lets OnboardingScreen switch to the main branch without
        // rereading preferences.
        OnboardingScreen(OnboardingPrefs, showOnboardingState)
    }
}
