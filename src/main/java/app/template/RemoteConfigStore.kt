/*
 * Stores the last successful base and assets URLs in the private app_prefs preferences and exposes
 * a flag flow that turns true once the remote config is marked updated.
 */
package app.template

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class RemoteConfigStore(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    // Internal mutable state, exposed read-only below
    private val _remoteConfigFlow = MutableStateFlow<Boolean>(false)
    val remoteConfigFlow: StateFlow<Boolean> = _remoteConfigFlow

    fun saveLastSuccessfulAssetsUrl(assetsUrl: String) {
        Log.d("remoteConfig_setup","saveLastSuccessfulAssetsUrl "+assetsUrl)
        // With commit = false the edit is applied asynchronously, so the call returns before the
        // value reaches disk.
        prefs.edit(commit = false) { putString("last_successful_assets_url", assetsUrl) }
    }

    fun saveLastSuccessfulBaseUrl(baseUrl: String) {
        Log.d("remoteConfig_setup","saveLastSuccessfulBaseUrl "+baseUrl)
        prefs.edit(commit = false) { putString("last_successful_base_url", baseUrl) }
    }

    /** Marks the remote config as updated. */
    fun markRemoteConfigUpdated() {
        Log.d("remoteConfig_setup","updateRemoteConfigState")
        // Nothing here sets it back to false, so collectors see at most one change.
        _remoteConfigFlow.value = true
    }
}
