/*
 * Writes the onboarding flag to the injected SharedPreferences under "onboarding". apply saves in
 * the background and reports no result.
 */
package app.template2

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel

class OnboardingViewModel (private val sharedPrefs : SharedPreferences): ViewModel() {
    private lateinit var editor : SharedPreferences.Editor
    fun setOnboardingDone(done: Boolean) {
        editor =  sharedPrefs.edit()
        editor.putBoolean("onboarding", done)
        editor.apply()
    }
}
