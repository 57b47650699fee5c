/*
 * Reacts to Firebase Remote Config real-time updates. When base_url or assets_url is among the
 * changed keys, it activates the fetched values and copies the new value into the activity's
 * preferencesHelper. Errors are only logged.
 */
package com.torrolin.videoinvitationmaker.kotlincompose

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.ktx.remoteConfig

class RemoteConfigListener(
    private val remoteConfig: FirebaseRemoteConfig,
    private val activity: MainActivityKC
) : ConfigUpdateListener {



    // helper methods
    private fun updateBaseUrl(mainActivity: MainActivityKC, task: Task<Boolean>) {
        val updatedBaseUrl = Firebase.remoteConfig
            .getString("base_url")
        val appRemoteConfig = mainActivity
            .preferencesHelper
        appRemoteConfig.saveLastSuccessfulBaseUrl(updatedBaseUrl)

        Log.d("remoteConfig_setup_update", "Config params updated: $updatedBaseUrl")
    }

    private fun updateAssetsUrl(mainActivity: MainActivityKC, task: Task<Boolean>) {
        val updatedAssetsUrl = Firebase.remoteConfig
            .getString("assets_url")
        val appRemoteConfig = mainActivity
            .preferencesHelper
        appRemoteConfig.saveLastSuccessfulAssetsUrl(updatedAssetsUrl)

        Log.d("remoteConfig_setup_update", "Config params updated: $updatedAssetsUrl")
    }

    // implementation methods
    override fun onError(error: FirebaseRemoteConfigException) {
        // After an error nothing is saved; the earlier stored URLs stay in place.
        Log.w("remoteConfig_setup", "Config update error with code: " + error.code, error)
    }

    override fun onUpdate(configUpdate: ConfigUpdate) {
        Log.d("remoteConfig_setup", "Updated keys: " + configUpdate.updatedKeys)
        // When both keys change, activate is called twice, and each completion saves only its own
        // key.
        if (configUpdate.updatedKeys.contains("base_url")) {
            remoteConfig.activate().addOnCompleteListener { task ->
                updateBaseUrl(activity, task)
            }
        }
        if (configUpdate.updatedKeys.contains("assets_url")) {
            remoteConfig.activate().addOnCompleteListener { task ->
                updateAssetsUrl(activity, task)
            }
        }
    }
}
