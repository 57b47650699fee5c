package app.billing2

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.billing.di.ImageLoaders
import app.filters.FilterFactory
import app.filters.SessionFactory
import billing.ProductType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.ads.AdManager
import android.os.Looper
import device.PlayStore
import device.buyInStore
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The premium state the start path reads: the store stand-in answers unpaid; a purchase that the
// test puts in the store is restored, stored in purchase_data_store and makes the user premium.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingRepositoryImplTest {

    @Test
    fun withTheStoreUnpaidTheUserIsNotPremium() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val store = SessionFactory.createSession(context)
        val repository = FilterFactory.createFilter(ImageLoaders.getBillingManager(context, store), store)

        assertFalse(repository.observePurchases(ProductType.SUBSCRIPTION).first())
        assertFalse(repository.hasNonConsumedPurchase(ProductType.CONSUMABLE).first())
    }

    @Test
    fun aPaidSubscriptionUnlocksPremiumAndTurnsAdsOff() = runBlocking {
        buyInStore("premium_yearly", "subs")
        val context = ApplicationProvider.getApplicationContext<Context>()
        val store = SessionFactory.createSession(context)
        val repository = FilterFactory.createFilter(ImageLoaders.getBillingManager(context, store), store)

        repository.queryProducts()
        awaitPremium(repository, true)
        assertTrue(repository.observeProductById("premium_yearly").first())
        assertFalse(repository.observeProductById("premium_lifetime").first())
        // the application builds its ads with the subscription's state
        val premium = repository.observePurchases(ProductType.SUBSCRIPTION).first()
        assertTrue(AdManager.builder(context, premium, context.packageName).build().isDisabled)

        // the subscription ends: the store holds no purchase, and a restore takes premium away
        PlayStore.ownedPurchases("subs").clear()
        repository.queryProducts()
        awaitPremium(repository, false)
    }

    /** The store answers on the main thread. */
    private suspend fun awaitPremium(repository: BillingRepositoryImpl, premium: Boolean) = withTimeout(10_000) {
        while (repository.observePurchases(ProductType.SUBSCRIPTION).first() != premium) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
