/*
 * Drives a premium purchase screen by turning store product details from the billing repository
 * into display cards, tracking which product the user has picked and starting the purchase for it.
 * Construction reads templateId and thumbUrl from the saved state. The init block then starts
 * loadProducts, which rebuilds the sorted card list on every product-details emission. It also
 * resolves the thumbnail path and the default selection from those saved values. purchaseSelected
 * matches the selection against the latest details, so it acts only once details have arrived.
 * Restore flags, the feedback email and link opening are side actions next to this flow.
 */
package app.premium3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.widget.Toast

import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.billing.model.IAPProduct as IapProduct
import app.billing2.BillingRepositoryImpl
import app.di3.AppUrls
import app.file.MediaFileUtils
import app.resources2.StringRes
import app.template.DataBaseRepositoryInterface

import billing.BillingState

import com.android.billingclient.api.BillingClient

import app.file.CrashLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import progress.ProgressStrings

import java.io.File

/**
 * The SavedStateHandle must hold templateId and thumbUrl, and also fromServer whenever thumbUrl is
 * not "temp"; the first two are read during construction, so a missing key makes creation throw.
 */
class PremiumViewModel(
    private val billingRepository: BillingRepositoryImpl,
    private val context: Context,
    private val savedStateHandle: SavedStateHandle,
    private val appDataBaseRepository: DataBaseRepositoryInterface
) : ViewModel() {

    /**
     * Card list shown by the screen; it stays empty until productDetailsFlow first emits, and
     * loadProducts replaces it wholesale rather than appending.
     */
    private val productsState = MutableStateFlow<List<IapProduct>>(emptyList())
    val productsFlow = productsState

    /**
     * Set inside loadProducts before cards are built; it keeps its previous value when thumbUrl is
     * "temp", and the annual-id card uses it as both image and template URL.
     */
    var thumbnailPath = ""

    val purchasesFlow = billingRepository.purchaseFlow
    val productDetailsFlow = billingRepository.productDetailsFlow
    val subscriptionsFlow = billingRepository.connectionFlow
    private var ownedPurchasesFlow = billingRepository.connectionFlow

    val templateId = readTemplateId()
    val thumbUrl = readThumbUrl()
    /**
     * Starts empty; each details emission resets it to the lifetime id for a web template with a
     * temp thumbnail and to the annual id otherwise, and selectProduct can override it afterwards.
     */
    private val selectedProductId = MutableStateFlow("")
    val selectedProductIdFlow = selectedProductId
    /**
     * These ids come from string resources and must equal the store product ids exactly, because
     * loadProducts and ProductComparator match products by string equality.
     */
    val lifetimeProductId = context.getString(StringRes.stringW1)
    val monthlyProductId = context.getString(StringRes.stringX1)
    val annualProductId = context.getString(StringRes.stringV1)
    /**
     * Per-product state from the repository, handed to each card as its purchaseStatus.
     */
    val annualProductState = billingRepository.observeProductById(annualProductId)
    val lifetimeProductState = billingRepository.observeProductById(lifetimeProductId)
    val monthlyProductState = billingRepository.observeProductById(monthlyProductId)
    /**
     * Raised by showRestoreSuccess and lowered by onRestoreSuccess.
     */
    var restoreSuccessFlow = MutableStateFlow(false)
        private set

    /**
     * Becomes true once any product outside the annual and lifetime ids is turned into a card;
     * nothing here sets it back to false.
     */
    var discountFlow = MutableStateFlow(false)
        private set

    init {
        loadProducts()
        Log.i("VmLife", "Premium Vm Init")
    }

    /**
     * error() throws IllegalStateException when the key is absent; this is read only inside
     * loadProducts and only when thumbUrl is not "temp".
     */
    private fun readFromServer(): String {
        return savedStateHandle.get<String>("fromServer")
            ?: error("Template URL not set")
    }

    private fun readTemplateId(): String {
        return savedStateHandle.get<String>("templateId")
            ?: error("Template ID not set")
    }

    private fun readThumbUrl(): String {
        return savedStateHandle.get<String>("thumbUrl")
            ?: error("Template URL not set")
    }

    fun getBillingPurchases(): ArrayList<String> {
        return billingRepository.productProxy
    }

    /**
     * Launches the store flow for every detail whose id equals the selection; with empty details
     * or no match, nothing happens and nothing is reported.
     */
    fun purchaseSelected(activity: Activity) {
        productDetailsFlow.value.forEach { productInfo ->
            if (productInfo.productId == selectedProductId.value) {
                billingRepository.launchBillingFlow(activity, productInfo)
            }
        }

    }

    /**
     * Rebuilds the list on every emission of productDetailsFlow, so details the store sends after
     * the screen opens reach it.
     */
    fun loadProducts() {
        // Collecting does not return while the ViewModel lives, so this IO coroutine runs until
        // viewModelScope is cancelled; calling loadProducts again adds a second collector.
        viewModelScope.launch(Dispatchers.IO) {
            productDetailsFlow.collect { productDetails ->
            var finalProductInfo = productDetails
            // A template id of "-1" together with thumbUrl "temp" marks the web-template case,
            // which drops one-time (INAPP) products and preselects the lifetime id.
            val isWebTemplate = readTemplateId() == "-1"
            val checkIfTemp = readThumbUrl() == "temp"
            Log.i("VmLife", "Template id $templateId" + "Url = $thumbUrl")
            if (isWebTemplate && checkIfTemp) {
                finalProductInfo = finalProductInfo.filter { productInfo ->
                    productInfo.productType != BillingClient.ProductType.INAPP
                }
            }

            if (isWebTemplate && checkIfTemp) {
                selectedProductId.value = lifetimeProductId
            } else {
                selectedProductId.value = annualProductId
            }
            // A fromServer value other than "0" builds a remote URL from the assets base plus
            // thumbUrl; "0" looks for a local JPEG named after thumbUrl in the external thumbnails
            // folder and falls back to an empty path.
            if (readThumbUrl() != "temp") {
                if (readFromServer() != "0") {
                    thumbnailPath =
                        AppUrls.getAssetsUrl(context) + "Assets/Thumbnails/" + thumbUrl
                } else {
                    val thumbnailDir = MediaFileUtils.getExternalDir(
                        context,
                        "VideoInvitation_Thumbnails"
                    )
                    val userThumbnailFile =
                        File(thumbnailDir, "user_template_thumb_${readThumbUrl()}.jpg")
                    if (userThumbnailFile.exists()) {
                        thumbnailPath = userThumbnailFile.path
                    } else {
                        thumbnailPath = ""
                    }
                }

            }
            val productsList = arrayListOf<IapProduct>()
            // Holds the lifetime price text for the else branch, so a discount is computed only
            // when the lifetime product came earlier in the list; otherwise it stays empty and
            // parses to 0.0.
            var finalDiscount = ""
            finalProductInfo.forEach { productInfo ->
                val productId = productInfo.productId
                val offerDetails = productInfo.oneTimePurchaseOfferDetails
                // Only the first pricing phase of the first subscription offer is used; for
                // one-time products this is null and offerDetails supplies the price.
                val subscriptionOfferDetails = productInfo.subscriptionOfferDetails?.firstOrNull()
                    ?.pricingPhases?.pricingPhaseList?.firstOrNull()
                // The annual-id card shows the resolved thumbnail and gets no banner or per-month
                // text.
                if (productId == annualProductId) {
                    val iapProduct = IapProduct(
                        productId = productInfo.productId,
                        title = context.getString(StringRes.stringW),
                        subTitle = context.getString(StringRes.stringU),
                        features = listOf(
                            context.getString(StringRes.stringS),
                            context.getString(StringRes.stringT)
                        ),
                        "",
                        Color.White,
                        priceText = offerDetails?.formattedPrice
                            ?: subscriptionOfferDetails?.formattedPrice!!,
                        tag = context.getString(StringRes.stringV),
                        monthlySaveText = "",
                        7,
                        "",
                        cellImage = thumbnailPath,
                        isHighlighted = false,
                        templateUrl = thumbnailPath,
                        purchaseStatus = annualProductState,
                        false
                    )
                    productsList.add(iapProduct)

                } else if (productId == lifetimeProductId) {
                    // Stored for products later in the loop, which derive their discount
                    // percentage from it.
                    finalDiscount = offerDetails?.formattedPrice
                        ?: subscriptionOfferDetails?.formattedPrice!!
                    val lifeTimeProduct = IapProduct(
                        productId = productInfo.productId,
                        title = context.getString(StringRes.stringL0),
                        subTitle = context.getString(StringRes.stringJ0),
                        features = listOf(
                            context.getString(StringRes.stringZ1),
                            context.getString(StringRes.stringBigA1)
                        ),
                        bannerText = context.getString(StringRes.stringH0),
                        bannerBg = Color(0xFFB0CF7E),
                        priceText = offerDetails?.formattedPrice
                            ?: subscriptionOfferDetails?.formattedPrice!!,
                        tag = context.getString(StringRes.stringK0),
                        monthlySaveText = "",
                        7,
                        "",
                        cellImage = "thumbnail_temp",
                        isHighlighted = false,
                        templateUrl = "",
                        purchaseStatus = lifetimeProductState,
                        false
                    )
                    productsList.add(lifeTimeProduct)

                } else {
                    val monthlyPrice = offerDetails?.formattedPrice
                        ?: subscriptionOfferDetails?.formattedPrice!!
                    // Keep only digits and dots so the localized prices can be parsed
                    val monthlyPriceDouble =
                        finalDiscount.replace(Regex("[^\\d.]"), "").toDoubleOrNull() ?: 0.0
                    val annualPriceDouble =
                        monthlyPrice.replace(Regex("[^\\d.]"), "").toDoubleOrNull() ?: 0.0
                    var discountAmount = 0.0
                    // Example: stored text "$10.00" gives 10.0 and this price "$60.00" gives 60.0,
                    // so 10×12 = 120 and (120 − 60) / 120 × 100 = 50; if either parse yields 0 or
                    // fails, the amount stays 0.
                    if (monthlyPriceDouble > 0.0 && annualPriceDouble > 0.0) {
                        discountAmount =
                            ((monthlyPriceDouble * 12) - annualPriceDouble) / (monthlyPriceDouble * 12) * 100
                    }
                    // %.0f rounds to a whole number using the default locale, so 33.3 prints as
                    // "33"; a price above twelve times the stored one yields a negative
                    // percentage.
                    val discount = String.format("%.0f", discountAmount)
                    val discountText =
                        discount + "% " + context.getString(StringRes.stringF1)
                    // First character of the formatted price that is not part of the number
                    val currencySymbol = subscriptionOfferDetails?.formattedPrice
                        ?.firstOrNull { !it.isDigit() && it != '.' && it != ',' } ?: "$"
                    // Example: "₹1,200.00" strips to 1200.0, giving ₹100 per month; the symbol
                    // falls back to "$" when there are no subscription details or no non-numeric
                    // character.
                    val formattedAmount =
                        String.format("%s%.0f", currencySymbol, annualPriceDouble / 12)
                    val perMonthText =
                        "( $formattedAmount " + context.getString(StringRes.stringI0) + " )"

                    val annualProduct = IapProduct(
                        productId = productInfo.productId,
                        title = context.getString(StringRes.stringB2),
                        subTitle = context.getString(StringRes.stringJ0),
                        features = listOf(
                            context.getString(StringRes.stringZ1),
                            context.getString(StringRes.stringBigA1)
                        ),
                        bannerText = context.getString(StringRes.stringA2),
                        bannerBg = Color(0xFFFFCE00),
                        priceText = offerDetails?.formattedPrice
                            ?: subscriptionOfferDetails?.formattedPrice!!,
                        tag = discountText,
                        monthlySaveText = perMonthText,
                        7,
                        "",
                        cellImage = "thumbnail_temp",
                        isHighlighted = false,
                        templateUrl = "",
                        purchaseStatus = monthlyProductState,
                        false
                    )
                    productsList.add(annualProduct)
                    // Set each time this branch builds a card, signalling that a card with
                    // discount text exists.
                    discountFlow.value = true

                }

                // Runs inside the loop, so the flow receives a freshly sorted list after each
                // product, and the value left after the last product holds every card.
                productsState.value =
                    productsList.sortedWith(ProductComparator(this@PremiumViewModel))

            }
        }
        }
    }

    /**
     * Opens the URL from a string resource with ACTION_VIEW through the given context; any
     * exception, such as no app to handle it, is logged instead of thrown.
     */
    fun openLink(context: Context) {
        try {
            val url = context.resources.getString(StringRes.stringBigC1)
            val intentBasicInfo = Intent(Intent.ACTION_VIEW)
            intentBasicInfo.data = Uri.parse(url)
            ContextCompat.startActivity(context, intentBasicInfo, null)
        } catch (e: Exception) {
            CrashLogger.logException(e, "Exception")
        }

    }

    fun selectProduct(productId: String) {

        if (selectedProductId.value != productId) {
            selectedProductId.value = productId
        }
    }

    fun connectBilling() {
        billingRepository.queryProducts()
    }

    fun queryPurchases() {
        billingRepository.reconnect()
    }

    /**
     * If the package lookup fails, appName and version stay " " and versionCode stays 0, so the
     * subject still builds; any failure to start the mail app is logged and a short toast is
     * shown.
     */
    fun sendFeedback(processLog: String, context: Context) {
        var appName = " "
        var version: String? = " "
        try {
            run {
                var versionCode = 0
                try {
                    val pInfo: PackageInfo =
                        context.packageManager.getPackageInfo(context.packageName, 0)
                    appName =
                        context.applicationInfo.loadLabel(context.packageManager).toString()
                    version = pInfo.versionName
                    versionCode = pInfo.versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    CrashLogger.logException(e, "Exception")
                }

                // Uri.encode percent-escapes subject and body so spaces and newlines survive the
                // mailto query; a label "App", version "1.2" and code 5 give the subject "App V1.2
                // 5".
                val filePath = "mailto:" +
                        context.resources.getString(StringRes.stringBigG) +
                        "?cc=&subject=" + Uri.encode("$appName V$version $versionCode") +
                        "&body=" +
                        Uri.encode(
                            context.resources.getString(StringRes.stringBigI) + "\n\n" +
                                    context.resources.getString(ProgressStrings.c) + " " +
                                    processLog
                        )

                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse(filePath)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            CrashLogger.logException(e, "Exception")
            Toast.makeText(context, StringRes.stringBigM, Toast.LENGTH_SHORT)
                .show()
        }
    }

    fun showRestoreSuccess() {
        restoreSuccessFlow.value = true

    }

    /**
     * Lowers the flag first, then reports a SuccessState to the repository's purchase listener.
     */
    fun onRestoreSuccess() {
        restoreSuccessFlow.value = false
        billingRepository.setPurchaseListener(BillingState.SuccessState("Restore Success"))

    }

    /**
     * Resets templateId to "0" and thumbUrl to "temp" in the saved state; with those values
     * loadProducts takes the non-web path and skips the thumbnail lookup.
     */
    override fun onCleared() {
        Log.i("VmLife", "Premium Vm Clear")
        savedStateHandle["templateId"] = "0"
        savedStateHandle["thumbUrl"] = "temp"
        super.onCleared()
    }
}
