package app.premium2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torrolin.videoinvitationmaker.kotlincompose.premiumkc.PremiumActivityKC
import device.LocalBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import premium.PremiumUtil

/** J16 on the ads stand-in, which has no fill: the rewarded unlock gives no reward. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PremiumScreenTest {
    @get:Rule val backend = LocalBackend()
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Test fun theRewardedUnlockWithNoAdGivesNoReward() {
        val intent = Intent(app, PremiumActivityKC::class.java)
            .putExtra("showRewardVideoDialog", true).putExtra("rewardVideoDialogType", "WATERMARK")
        ActivityScenario.launchActivityForResult<PremiumActivityKC>(intent).use { scenario ->
            scenario.onActivity { assertEquals(true, PremiumUtil.checkProduct(it, it)) }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            assertFalse(scenario.result.resultData.getBooleanExtra("isGetRewarded", true))
            scenario.onActivity { assertFalse(it.videoApplication!!.isPremium()) }
        }
    }
}
