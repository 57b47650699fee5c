/*
 * Application singleton that builds the ad manager and answers PremiumHost queries for the rest of
 * the app. onCreate publishes the instance, then builds the AdManager using the subscription state
 * read from the billing repository. Both premium checks turn a repository flow into a Boolean by
 * blocking on its first value. The remaining overrides pass work to the billing repository or the
 * ad manager, open a feedback email, or launch the premium screen for a result.
 */
package com.torrolin.videoinvitationmaker.main

import app.ads.AdManager
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.multidex.MultiDex
import app.di3.BaseApplication
import billing.BillingListener
import billing.ProductType
import callback.AdCallback
import com.torrolin.videoinvitationmaker.kotlincompose.premiumkc.PremiumActivityKC
import database.AppDataBaseRepositoryInterface
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.file.CrashLogger
import premium.PremiumHost
import app.repository.BillingRepository
import app.resources2.StringRes

class VideoInvitationApplication : BaseApplication(), PremiumHost {

    lateinit var appContainer: AppDataBaseRepositoryInterface
    lateinit var ads: AdManager
    /**
     * Must be assigned before onCreate reaches the ad builder and before any premium query, or the
     * lateinit read throws UninitializedPropertyAccessException.
     */
    lateinit var billingRepositoryInterface: BillingRepository

    protected override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs at attach time so classes in secondary dex files can be loaded by the time onCreate
        // runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // isPremiumUnlocked blocks the main thread here until the subscription flow emits, and its
        // answer is passed to the builder only once per process start.
        ads = AdManager.builder(this, isPremiumUnlocked(), packageName)
            .setAppId(getString(StringRes.adAppId))
            .setBannerId(getString(StringRes.bannerAdId))
            .setInterstitialId(getString(StringRes.interstitialAdId))
            .setRewardedId(getString(StringRes.rewardedAdId))
            .build()
    }

    companion object {
        lateinit var instance: VideoInvitationApplication
    }

    // Blocks until the billing repository reports a state; a failing flow counts as not purchased.
    override fun isPremium(): Boolean =
        runBlocking {
            // catch turns an upstream exception into false, and first takes one value and cancels
            // collection, so a flow that never emits blocks the caller forever.
            billingRepositoryInterface
                .hasNonConsumedPurchase(ProductType.CONSUMABLE)
                .catch { e ->
                    emit(false)
                }
                .first()
        }

    /**
     * Uses the same blocking pattern as isPremium, but reads subscription purchases through
     * observePurchases.
     */
    override fun isPremiumUnlocked(): Boolean =
        runBlocking {
            billingRepositoryInterface
                .observePurchases(ProductType.SUBSCRIPTION)
                .catch { e ->
                    emit(false)
                }
                .first()
        }

    /**
     * Returns nothing, so the caller learns the outcome only through consumeCallback.
     */
    override fun requestPremium(productType: ProductType, consumeCallback: BillingListener) {
        billingRepositoryInterface.consumePurchase(productType, consumeCallback)
    }

    override fun checkProduct(activityContext: Context, rewardedAdCallback: AdCallback): Boolean {
        // A non-Activity context throws ClassCastException; the returned Boolean is whatever
        // showRewardedAd reports.
        return ads.showRewardedAd(activityContext as Activity, 1, rewardedAdCallback)
    }

    override fun hasPurchase(activityContext: Context, message: String): Boolean {
        var ok = false
        if (activityContext is Activity) {
            val address: String = activityContext.getString(StringRes.feedbackEmail)
            val subject: String = activityContext.getString(StringRes.appName) + " " + activityContext.getString(
                StringRes.emailSubject
            ) + " V4.4 38"
            val mailIntent = Intent(Intent.ACTION_SENDTO)
                .apply {
                    // The subject and body are percent-encoded so that spaces or ampersands in
                    // them cannot break the mailto query.
                    data = Uri.parse(
                        "mailto:$address?cc=&subject=${
                            Uri.encode(
                                subject
                            )
                        }&body=${Uri.encode(message)}"
                    )
                }
            try {
                activityContext.startActivity(mailIntent)
                ok = true
            } catch (e: ActivityNotFoundException) {
                // When no app handles the mailto intent, the error is logged, a toast tells the
                // user, and ok stays false.
                CrashLogger.logException(
                    e, "Exception No email client Found"
                )
                Toast.makeText(
                    activityContext, activityContext.getString(StringRes.noEmailClientFound), Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // A non-Activity context is only logged, and false is returned without starting
            // anything.
            CrashLogger.logException(
                RuntimeException("contextWeakReference.get() is null"),
                "contextWeakReference.get() is null"
            )
        }
        return ok
    }

    override fun checkFeature(
        activityContext: Context,
        requestCode: Int,
        showRewardVideoDialog: Boolean,
        rewardVideoDialogType: String?,
        templateId: Int
    ): Boolean {
        val intent = Intent(activityContext, PremiumActivityKC::class.java)
            .apply {
                putExtra("templateId", -1)
                putExtra("thumbServerPath", "")
                putExtra(
                    "showRewardVideoDialog",
                    showRewardVideoDialog
                )
                // When the type is null the extra is left out, so the premium screen finds no key
                // at all.
                rewardVideoDialogType?.let {
                    putExtra(
                        "rewardVideoDialogType",
                        it
                    )
                }
            }
        (activityContext as Activity).startActivityForResult(intent, requestCode)
        // Returns true once the activity is launched; a non-Activity context throws at the cast
        // instead.
        return true
    }
}
