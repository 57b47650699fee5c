package app.premium2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import billing.BillingState
import com.torrolin.videoinvitationmaker.R
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torrolin.videoinvitationmaker.kotlincompose.premiumkc.PremiumActivityKC
import device.LocalBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import premium.PremiumUtil
import strings.PremiumStrings

/**
 * With the store stand-in answering unpaid, the premium screen lists the store's products, buy
 * ends cancelled and restore finds none. On the ads stand-in, which has no fill, the rewarded
 * unlock gives no reward.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PremiumScreenTest {
    @get:Rule val backend = LocalBackend()
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Test fun thePremiumScreenListsTheStoresProductsAndBuyAndRestoreAnswerUnpaid() {
        // the screen opens before the store has answered its repository (here the store answered the
        // application first; it answers again when asked, as the screen's retry asks)
        val activity = Robolectric.buildActivity(PremiumActivityKC::class.java, Intent(app, PremiumActivityKC::class.java)).setup().get()
        activity.billingRepository.reconnect()
        // without a template ("-1", "temp") only the subscription is offered
        awaitText("$29.99")
        compose.onNodeWithText(app.getString(R.string.stringX)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Purchase failed: canceled by user", (activity.billingRepository.purchaseFlow.value as BillingState.FailureState).message)
        compose.onNodeWithText(app.getString(PremiumStrings.e)).performClick()
        awaitText(app.getString(PremiumStrings.g))
        compose.onNodeWithText(app.getString(PremiumStrings.a), substring = true).assertExists()
        assertFalse(activity.videoApplication!!.isPremiumUnlocked())
    }

    /** The store answers on the main thread: the wait lets it run. */
    private fun awaitText(text: String) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun theRewardedUnlockWithNoAdGivesNoReward() {
        val intent = Intent(app, PremiumActivityKC::class.java)
            .putExtra("showRewardVideoDialog", true).putExtra("rewardVideoDialogType", "WATERMARK")
        ActivityScenario.launchActivityForResult<PremiumActivityKC>(intent).use { scenario ->
            // no ad is ready: the caller hears false (the personalize screen tells the user so)
            scenario.onActivity { assertEquals(false, PremiumUtil.checkProduct(it, it)) }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            assertFalse(scenario.result.resultData.getBooleanExtra("isGetRewarded", true))
            scenario.onActivity { assertFalse(it.videoApplication!!.isPremium()) }
        }
    }
}
