/*
 * Launches MainActivityKC through ActivityScenario and checks its Compose screens by their string
 * resources. The first test goes through onboarding once, checks that the "onboarding" preference
 * is then stored, and relaunches to see the main screen directly. The second test sets that flag
 * beforehand so the home screen opens at once, then taps the support item and inspects the mail
 * intent that is started.
 */
package com.torrolin.videoinvitationmaker.kotlincompose

import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication
import device.LocalBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The start as a phone runs it, against the local backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityKCTest {
    @get:Rule val backend = LocalBackend()
    @get:Rule val compose = createEmptyComposeRule()
    private val app: VideoInvitationApplication = ApplicationProvider.getApplicationContext()

    @Test fun onboardingShowsOnceThenTheMainScreen() {
        // The first argument is only the assertion message; the app must report not premium before
        // any screen opens.
        assertFalse("no store: billing answers unpaid", app.isPremium)
        ActivityScenario.launch(MainActivityKC::class.java).use {
            compose.onNodeWithText(app.getString(R.string.onboardingButton)).assertIsDisplayed().performClick()
            compose.onNodeWithText(app.getString(R.string.homeTitle)).assertIsDisplayed()
            compose.onNodeWithText(app.getString(R.string.creationsTitle)).assertIsDisplayed()
        }
        // After the first run the flag is true in the "onboarding" preferences file, and that flag
        // is what the relaunch below depends on.
        assertTrue(app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).getBoolean("onboarding", false))
        ActivityScenario.launch(MainActivityKC::class.java).use {
            compose.onNodeWithText(app.getString(R.string.homeTitle)).assertIsDisplayed()
            compose.onNodeWithText(app.getString(R.string.onboardingButton)).assertDoesNotExist()
        }
    }

    @Test fun drawerHelpStartsTheFeedbackMail() {
        // commit() writes synchronously, so the flag is set before the activity reads it.
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit()
        ActivityScenario.launch(MainActivityKC::class.java).use {
            compose.onNodeWithText(app.getString(R.string.menu_support)).performSemanticsAction(SemanticsActions.OnClick)
            // Waiting for idle lets the click's effects run before the started intent is read.
            compose.waitForIdle()
            // The intent is read from the application's shadow, which records activities started
            // during the test.
            val mail = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            // startsWith allows query parts such as a subject after the address.
            assertTrue(mail.data.toString().startsWith("mailto:" + app.getString(R.string.feedbackEmail)))
        }
    }
}
