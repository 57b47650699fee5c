/*
 * Renders a Compose paywall screen driven by a PremiumViewModel. PremiumScreen builds the view
 * model through a factory, collects its purchase, product, selection, subscription and restore
 * flows, and shows a loading indicator, an error view or the product list depending on the current
 * BillingState. ProductListSection lays out each IapProduct with ProductItem. A tap records the
 * row index for auto-scrolling and passes the product id to the view model, whose selected-id flow
 * decides which card is highlighted. Small private helpers forward clicks to view model calls, and
 * every exit from the restore dialog ends in refreshData.
 */
package app.premium2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSavedStateRegistryOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.billing.model.IAPProduct as IapProduct
import app.billing2.BillingRepositoryImpl
import app.dialog2.SearchComponents.actionButton
import app.dialog2.SearchComponents.confirmDialog
import app.premium3.PremiumViewModel
import app.resources2.DrawableRes
import app.resources2.StringRes
import app.templates2.ErrorView
import app.templates2.LoadingIndicator
import app.template.DataBaseRepositoryInterface
import app.theme.AppTypography
import app.viewmodel.factory.SavedTemplateViewModelFactory
import strings.PremiumStrings
import billing.BillingState
import com.android.billingclient.api.Purchase
import coil.compose.AsyncImage

/**
 * Shows the products in a vertically centered LazyColumn and keeps the last tapped row in view.
 * The highlight comes from the view model's selected id, while the scroll target comes from a
 * local index that changes only on a tap here. The two stay in step only through clicks made in
 * this list.
 */
@Composable
public fun ProductListSection(
    viewModel: PremiumViewModel,
    modifier: Modifier,
    iapProductList: List<IapProduct>
): Unit {
    // Collected once here and passed down as State, so each item reads the current value when it
    // composes.
    val selectedProductIdState = viewModel.selectedProductIdFlow.collectAsState()
    val listState = rememberLazyListState()
    // Index of the last tapped row, starting at 0. It is remembered across recompositions but not
    // saved, so it returns to 0 when this composable leaves composition and comes back.
    var selectedItemIndex = remember { mutableStateOf(0) }

    // Keep the selected product scrolled into view
    LaunchedEffect(selectedItemIndex.value) {
        // The effect restarts whenever the index changes, which cancels any scroll still
        // animating. On first composition it scrolls to index 0.
        listState.animateScrollToItem(selectedItemIndex.value)
    }

    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        state = listState,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Items are built by buildProductItems, with the LazyColumn receiver passed in as an
        // explicit scope.
        buildProductItems(iapProductList, selectedItemIndex, selectedProductIdState, viewModel, this)
    }
}

/**
 * Restore button handler. Its only action is connectBilling on the view model, and the screen then
 * shows whatever the view model's flows report.
 */
private fun handleRestoreClick(viewModel: PremiumViewModel): Unit {
    viewModel.connectBilling()
}

/**
 * Click handler for the footer text. It passes the current Context to openLink.
 */
private fun handleBuyClick(
    viewModel: PremiumViewModel,
    context: Context
): Unit {
    viewModel.openLink(context)
}

/**
 * Runs the caller's close callback for the top bar's close button, without touching any state
 * before or after.
 */
private fun invokeOnClose(onClose: () -> Unit): Unit {
    onClose()
}

/**
 * Retry handler for the error view shown when the product list is empty under a success, failure
 * or restore state. It re-queries purchases.
 */
private fun handleReloadClick(viewModel: PremiumViewModel): Unit {
    viewModel.queryPurchases()
}

/**
 * Exit action for that error view. It does nothing, and showButton is false there.
 */
private fun doNothing(): Unit = Unit

/**
 * Retry handler for the ErrorState branch. It makes the same queryPurchases call as
 * handleReloadClick.
 */
private fun handleRetryClick(viewModel: PremiumViewModel): Unit {
    viewModel.queryPurchases()
}

/**
 * Exit action for the ErrorState error view. It does nothing.
 */
private fun doNothingAgain(): Unit = Unit

/**
 * Shared by every way out of the restore dialog: positive, negative, dismiss and settings. Each
 * one ends in onRestoreSuccess on the view model.
 */
private fun refreshData(viewModel: PremiumViewModel): Unit {
    viewModel.onRestoreSuccess()
}

/**
 * Settings action of the restore dialog. It joins the order ids from getBillingPurchases into one
 * text, passes it with the context to sendFeedback, and then runs refreshData like the dialog's
 * other exits.
 */
private fun shareTemplates(
    viewModel: PremiumViewModel,
    context: Context
): Unit {
    val orderIds: List<String> = viewModel.getBillingPurchases()
    // The text starts with a single space, and each id is appended followed by a space and a
    // newline. For ids A and B the result is " A \nB \n". An empty list leaves just " ".
    var subject = " "
    orderIds.forEach {
        subject += "$it \n"
    }
    // sendFeedback runs before refreshData, so both happen on the same click in that order.
    viewModel.sendFeedback(subject, context)
    refreshData(viewModel)
}

/**
 * Reads the current value of the selected-id state. readSelectedProductId is the public way to
 * reach it.
 */
private fun unwrapSelectedProductId(state: State<String?>): String? = state.value

/**
 * Adds one lazy item per product to the given scope. An item is highlighted when its productId
 * equals the selected id read from the state, so any products sharing an id highlight together. A
 * click first stores the row index, which restarts the scroll effect in ProductListSection, and
 * then passes the product id to selectProduct.
 */
private fun buildProductItems(
    iapProductList: List<IapProduct>,
    selectedItemIndex: MutableState<Int>,
    selectedProductIdState: State<String?>,
    viewModel: PremiumViewModel,
    scope: LazyListScope
): Unit {
    // Items are created by count and looked up by index. For a given composition the index always
    // lies between 0 and size minus 1.
    scope.items(
        count = iapProductList.size,
        itemContent = { index ->
            ProductItem(
                product = iapProductList[index],
                isSelected = iapProductList[index].productId == readSelectedProductId(selectedProductIdState),
                onProductClicked = {
                    selectedItemIndex.value = index
                    viewModel.selectProduct(iapProductList[index].productId)

                }
            )
        }
    )
}

/**
 * Draws one product card. It is a bordered, clickable column holding a 120 dp row of image, title
 * block and price column, with a banner in the top-end corner. A strip is added below the row when
 * the product's purchaseStatus flow emits true. isSelected changes only the border color and the
 * title and subtitle colors.
 */
public

@Composable
fun ProductItem(
    product: IapProduct,
    isSelected: Boolean,
    onProductClicked: () -> Unit
): Unit {
    // The whole card is one click target, and its border color switches with isSelected.
    Column(
        modifier = Modifier
            .clickable { invokeOnProductClicked(onProductClicked) }
            .border(
                2.dp,
                if (isSelected) Color(0xFFEA4A7D) else Color(0xFFACA7A7),
                RoundedCornerShape(8.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Fixed-height box that stacks the content row and the corner banner. The banner is
        // declared after the row, so it is drawn on top of it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .height(120.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The three parts of the row use weights 0.25, 0.47 and 0.28. These add up to 1,
                // so together they split the full width.
                Box(
                    modifier = Modifier
                        .weight(0.25f),
                    contentAlignment = Alignment.Center
                ) {
                    // An empty templateUrl means the image is a local drawable looked up by the
                    // name in cellImage. Otherwise the image is loaded from the URL.
                    if (product.templateUrl.isEmpty()) {
                        val context = LocalContext.current
                        // getIdentifier resolves the drawable name at runtime. The result is
                        // remembered without a key, so the lookup runs once while this item stays
                        // in composition, and a new cellImage for the same item is not looked up
                        // again.
                        val imageResId = remember {
                            context.resources.getIdentifier(
                                product.cellImage, "drawable", context.packageName
                            )
                        }
                        // getIdentifier returns 0 when no drawable has that name, and in that case
                        // no image is drawn.
                        if (imageResId != 0) {
                            Image(
                                painter = painterResource(id = imageResId),
                                contentDescription = "Subscription Image",
                                modifier = Modifier.size(60.dp)
                            )
                        }
                    } else {
                        // Remote image with fixed drawables shown while loading and on failure.
                        // Only its top corners are rounded, and the image is scaled to fit within
                        // 60 dp of height.
                        AsyncImage(
                            model = product.templateUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(
                                    RoundedCornerShape(
                                        topStart = 8.dp,
                                        topEnd = 8.dp,
                                        bottomEnd = 0.dp,
                                        bottomStart = 0.dp
                                    )
                                )
                                .height(60.dp),
                            placeholder = painterResource(DrawableRes.drawableBigK),
                            error = painterResource(DrawableRes.drawableBigJ),
                            contentScale = ContentScale.Fit
                        )
                    }

                }

                Column(
                    modifier = Modifier
                        .weight(0.47f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = product.title,
                        color = if (isSelected) Color(0xFFEA4A7D) else Color(0xFFACA7A7),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = AppTypography.displayFontFamily

                    )

                    Text(
                        text = product.subTitle,
                        color = if (isSelected) Color(0xFFEA4A7D) else Color(0xFFACA7A7),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = AppTypography.displayFontFamily,
                    )

                    // Each feature string becomes one row through buildFeatureItems.
                    LazyColumn {
                        buildFeatureItems(product.features, this)
                    }
                }

                // The price column moves down 16 dp only when bannerText is non-empty.
                Column(
                    modifier = Modifier
                        .weight(0.28f)
                        .padding(top = if (product.bannerText.isNotEmpty()) 16.dp else 0.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The price, tag and saving lines have fixed heights of 20, 18 and 16 dp, so
                    // their positions do not depend on the text.
                    Text(
                        text = product.priceText,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .height(20.dp)
                    )

                    Text(
                        text = product.tag,
                        fontWeight = FontWeight.W400,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .height(18.dp),
                        fontFamily = AppTypography.defaultFontFamily,
                    )

                    // The saving line is left out entirely when its text is empty.
                    if (product.monthlySaveText.isNotEmpty()) {
                        Text(
                            text = product.monthlySaveText,
                            modifier = Modifier
                                .height(16.dp),
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = AppTypography.defaultFontFamily,
                        )
                    }
                }
            }

            // Banner sized to its text, with only the top-end and bottom-start corners rounded;
            // its background comes from product.bannerBg. It has no condition, so with an empty
            // bannerText it still draws a patch 16 dp wide (the horizontal padding) and 25 dp
            // tall.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .height(25.dp)
                    .wrapContentWidth()
                    .clip(
                        RoundedCornerShape(
                            topEnd = 8.dp, bottomStart = 8.dp
                        )
                    )
                    .background(product.bannerBg),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = product.bannerText,
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                    fontSize = 9.sp,
                    fontFamily = AppTypography.defaultFontFamily,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // purchaseStatus is a flow on the product. Until it emits, the initial false keeps the
        // strip below hidden.
        val purchaseStatus = product.purchaseStatus.collectAsState(initial = false)
        if (purchaseStatus.value) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.tertiaryContainer),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(StringRes.stringBigS0),
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = AppTypography.displayFontFamily,
                )
            }
        }
    }
}

/**
 * Runs the card's click callback.
 */
private fun invokeOnProductClicked(onProductClicked: () -> Unit): Unit {
    onProductClicked()
}

/**
 * Adds one text row per feature string, each with a leading space. An empty list adds no rows.
 */
private fun buildFeatureItems(
    featureList: List<String>,
    scope: LazyListScope
): Unit {
    scope.items(featureList) { feature ->
        androidx.compose.material3.Text(
            text = " $feature",
            fontWeight = FontWeight.W400,
            fontSize = 10.sp,
            textAlign = TextAlign.Start,
            fontFamily = AppTypography.defaultFontFamily,
        )
    }
}

/**
 * Public accessor for the selected product id, used when deciding each item's highlight.
 */
public fun readSelectedProductId(state: State<String?>): String? = unwrapSelectedProductId(state)

/**
 * Follows the ContextWrapper chain through baseContext and returns the first Activity it finds. A
 * context that is not a ContextWrapper, or a chain with no Activity in it, ends the loop and
 * throws IllegalStateException. Callers must therefore pass a context from a UI hosted in an
 * Activity.
 */
public fun Context.findActivity(): Activity {
    var current: Context? = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    throw IllegalStateException("no activity")
}

/**
 * Full-width header row with the icon, a 10 dp gap and the logo on the left, and the close button
 * at the right end.
 */
public

@Composable
fun PremiumTopBar(onClose: () -> Unit): Unit {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The 10 dp bottom padding inside the 30 dp size leaves the icon 20 dp of height to draw
        // in.
        Image(
            painter = painterResource(id = DrawableRes.drawableZ),
            contentDescription = "Premium Icon",
            modifier = Modifier
                .size(30.dp)
                .padding(bottom = 10.dp)
        )
        Spacer(modifier = Modifier.width(10.dp))

        Image(
            painter = painterResource(id = DrawableRes.drawableBigN),
            contentDescription = "Fiestly Logo",
            modifier = Modifier
                .width(90.dp)
                .height(50.dp)
        )

        // A spacer with weight 1 takes up the leftover width, which pushes the close button to the
        // end of the row.
        Spacer(modifier = Modifier.weight(1f))

        // A click calls onClose directly.
        IconButton(
            onClick = onClose,
            content = PremiumSingletons.lambda1
        )
    }
}
/**
 * Entry composable for the paywall. It gets a PremiumViewModel from the current
 * ViewModelStoreOwner through SavedTemplateViewModelFactory and collects its flows. When
 * restoreSuccess is true it shows the restore dialog over the content. The main content is chosen
 * from the current BillingState, and a null state renders no content.
 */
public

@Composable
fun PremiumScreen(
    onClose: () -> Unit,
    appDataBaseRepository: DataBaseRepositoryInterface,
    billingRepository: BillingRepositoryImpl,
    templateId: String,
    thumbUrl: String,
    fromServer: String,
    modifier: Modifier,
    context: Context
): Unit {

    val context: Context = LocalContext.current

    val owner: SavedStateRegistryOwner = LocalSavedStateRegistryOwner.current
    // The factory receives both repositories, the template arguments, the saved-state owner and
    // the context. viewModel() uses it only when no PremiumViewModel exists yet in the current
    // store, so different arguments on a later recomposition do not rebuild the view model.
    val premiumViewModel: PremiumViewModel = viewModel<PremiumViewModel>(
        factory = SavedTemplateViewModelFactory(
            appDataBaseRepository,
            billingRepository, templateId, thumbUrl, fromServer, owner, context = context
        )
    )

    val snackbarHostState = remember { SnackbarHostState() }

    // Kept as State rather than delegated, so that readPurchaseState can read it.
    val billingState = premiumViewModel.purchasesFlow.collectAsState()
    val products: List<IapProduct> by premiumViewModel.productsFlow.collectAsState()
    val discountLoading: Boolean by premiumViewModel.discountFlow.collectAsState()
    // Compared with annualProductId to decide whether the label inside the first footer button
    // appears.
    val selectedProductId: String? by premiumViewModel.selectedProductIdFlow.collectAsState(
        initial = ""
    )

    val annualProductId = premiumViewModel.annualProductId
    val subscriptions: List<Purchase> by premiumViewModel.subscriptionsFlow.collectAsState()
    // The dialog message defaults to two strings joined by a space. A non-empty subscription list
    // replaces it with a single string, and the positive button label is chosen by comparing the
    // message against that same string.
    var restoreSuccessMsg =
        stringResource(PremiumStrings.a) + " " + stringResource(PremiumStrings.b)
    if (subscriptions.isNotEmpty()) {
        restoreSuccessMsg = stringResource(PremiumStrings.f)
    }
    val restoreSuccess by premiumViewModel.restoreSuccessFlow.collectAsState()
    // The dialog is composed over whatever the billing branch below shows, and it stays while
    // restoreSuccess is true. It can be cancelled only when there are no subscriptions.
    if (restoreSuccess) {
        confirmDialog(
            title = stringResource(PremiumStrings.e),
            message = restoreSuccessMsg,
            positiveText = stringResource(if (restoreSuccessMsg == stringResource(PremiumStrings.f)) StringRes.stringX0 else StringRes.stringL),
            negativeText = stringResource(PremiumStrings.d),
            onPositiveClick = { refreshOnClick(premiumViewModel) },
            onNegativeClick = { refreshData(premiumViewModel) },
            onDismissRequest = { refreshData(premiumViewModel) },
            onSettingsClick = { shareTemplates(premiumViewModel, context) },
            settingsText = stringResource(PremiumStrings.g),
            cancelable = subscriptions.isEmpty()
        )
    }

    // Success, failure and restore-success share one branch, which depends on whether the product
    // list is empty.
    readPurchaseState(billingState)?.let { state ->
        when (state) {
            is BillingState.SuccessState, is BillingState.FailureState, is BillingState.RestoreSuccessState -> {
                // An empty product list never shows the paywall. discountLoading then chooses
                // between a centered loading indicator and an error view whose retry re-queries
                // purchases.
                if (products.isEmpty()) {
                    when {
                        !discountLoading -> {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                LoadingIndicator()
                            }

                        }

                        else -> {
                            ErrorView(
                                modifier = Modifier.fillMaxSize(),
                                retry = { handleReloadClick(premiumViewModel) },
                                title = StringRes.stringBigE0,
                                message = StringRes.stringBigJ,
                                actionButtonText = StringRes.stringP,
                                exitButtonText = StringRes.stringD1,
                                icon = DrawableRes.drawableX,
                                showButton = false,
                                onExitApp = { doNothing() }
                            )
                        }
                    }
                } else {

                    // Called during composition, so showRestoreSuccess runs each time this branch
                    // recomposes while the state is RestoreSuccessState and there are products.
                    if (readPurchaseState(billingState) is BillingState.RestoreSuccessState)
                        premiumViewModel.showRestoreSuccess()

                    val backgroundColor = Color.White
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp)
                            .background(backgroundColor),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        PremiumTopBar(onClose = { invokeOnClose(onClose) })
                        // The headline puts the middle string in the accent color used for
                        // selected borders, between two plain strings.
                        val annotatedString = buildAnnotatedString {
                            append(stringResource(id = StringRes.stringBigW))
                            withStyle(style = SpanStyle(color = Color(0xFFEA4A7D))) {
                                append(stringResource(StringRes.stringY1))
                            }
                            append(stringResource(id = StringRes.stringBigY1))
                        }
                        // Scrollable body holding the headline block, the product list with weight
                        // 1, and the footer buttons, spaced with SpaceBetween.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.SpaceBetween,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Column(
                                modifier = Modifier
                                    .height(120.dp)
                                    .padding(horizontal = 16.dp, vertical = 10.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = annotatedString,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.labelMedium
                                )
                            }

                            ProductListSection(
                                premiumViewModel,
                                Modifier.weight(1f),
                                products
                            )

                            Column(
                                verticalArrangement = Arrangement.SpaceBetween,
                                horizontalAlignment = Alignment.Start
                            ) {

                                TextButton(
                                    onClick = { doNothingThird() },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(40.dp),
                                    shape = RoundedCornerShape(25.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.onPrimary
                                    )
                                ) {
                                    // The label shows only when the selection differs from
                                    // annualProductId. An empty or null selection therefore also
                                    // shows it, as long as annualProductId differs from that
                                    // value.
                                    if (selectedProductId != annualProductId) {
                                        Text(
                                            text = stringResource(StringRes.stringM),
                                            color = Color.Black,
                                            fontFamily = AppTypography.defaultFontFamily,
                                        )
                                    }
                                }

                                // Main purchase button. It finds the Activity from the context and
                                // calls purchaseSelected, and it throws if the context chain holds
                                // no Activity.
                                actionButton(
                                    text = stringResource(StringRes.stringX),
                                    onClick = { handleManageSubscription(premiumViewModel, context) },
                                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 10.dp),
                                    containerColor = Color(0xFFEA4A7D),
                                    height = 40.dp
                                )

                                // Restore link, centered below the purchase button.
                                TextButton(
                                    onClick = { handleRestoreClick(premiumViewModel) },
                                    modifier = Modifier.align(Alignment.CenterHorizontally),
                                    content = PremiumSingletons.lambda2
                                )
                                // Footer text with one colored span. The whole text is clickable,
                                // not just the span, and a click runs handleBuyClick.
                                val annotatedString = buildAnnotatedString {
                                    append(stringResource(id = StringRes.stringK))
                                    withStyle(style = SpanStyle(color = Color(0xFF007AFF))) {
                                        append(stringResource(StringRes.stringBigB1))
                                    }
                                }

                                Text(
                                    text = annotatedString,
                                    modifier = Modifier
                                        .clickable { handleBuyClick(premiumViewModel, context) }
                                        .align(Alignment.CenterHorizontally)
                                        .padding(top = 4.dp),
                                    color = Color.Gray,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = AppTypography.defaultFontFamily,
                                )
                            }
                        }
                    }


                }
            }

            is BillingState.DisconnectedState -> {
                // While billing is disconnected, only a centered loading indicator is shown.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    LoadingIndicator()
                }
            }

            is BillingState.ErrorState -> {
                // Shows the same error view as the empty-products case, with queryPurchases as its
                // retry.
                ErrorView(
                    modifier = Modifier.fillMaxSize(),
                    retry = { handleRetryClick(premiumViewModel) },
                    title = StringRes.stringBigE0,
                    message = StringRes.stringBigJ,
                    actionButtonText = StringRes.stringP,
                    exitButtonText = StringRes.stringD1,
                    icon = DrawableRes.drawableX,
                    showButton = false,
                    onExitApp = { doNothingAgain() }
                )
            }
        }
    }
}

/**
 * Current billing state, or null before any state exists. A null state leaves the content area
 * empty.
 */
private fun readPurchaseState(state: State<BillingState?>): BillingState? = state.value

/**
 * Positive action of the restore dialog. It has the same effect as the dialog's other exits.
 */
private fun refreshOnClick(viewModel: PremiumViewModel): Unit {
    refreshData(viewModel)
}

private fun doNothingThird(): Unit = Unit

/**
 * Finds the hosting Activity with findActivity, which throws if there is none, and passes it to
 * purchaseSelected on the view model.
 */
private fun handleManageSubscription(
    viewModel: PremiumViewModel,
    context: Context
): Unit {
    viewModel.purchaseSelected(context.findActivity())
}
