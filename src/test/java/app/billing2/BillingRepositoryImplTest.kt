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
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The premium state the start path reads: with no store on the device nothing is bought.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingRepositoryImplTest {

    @Test
    fun withNoStoreTheUserIsNotPremium() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val store = SessionFactory.createSession(context)
        val repository = FilterFactory.createFilter(ImageLoaders.getBillingManager(context, store), store)

        assertFalse(repository.observePurchases(ProductType.SUBSCRIPTION).first())
        assertFalse(repository.hasNonConsumedPurchase(ProductType.CONSUMABLE).first())
    }
}
