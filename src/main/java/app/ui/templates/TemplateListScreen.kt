/*
 * Renders a paged list of templates in a two-column staggered grid and sends a tapped template to
 * a download screen. showTemplateListScreen collects the view model's paging flow and picks one
 * view from the refresh load state: a full-screen loader, an error view chosen by hasAccess, an
 * empty state when no items arrived, or the grid. The grid fills through addTemplateItems, which
 * wraps each non-null item in showTemplateItem. A tap there passes the template to
 * TemplateItemContent, which builds the route string and the navigation options. Alongside, a
 * scroll watcher writes the caller-owned isScrollingDown flag from the grid's first visible item
 * and its offset.
 */
package app.ui.templates

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.dialog2.SearchComponents.imageCard
import app.di3.AppUrls
import app.navigation.Route
import app.resources2.DrawableRes
import app.resources2.StringRes
import app.template2.TemplateViewModel
import app.templates2.ErrorView
import app.templates2.ReportErrorRow
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateAI
import kotlin.math.abs

/**
 * Full-screen white box with a centred spinner above the message; the list screen uses it while
 * the initial refresh is loading.
 */
@Composable
fun showLoading(message: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White), // Set background color here
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(60.dp)
                    .padding(16.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 4.dp,
            )

            Text(message, style = MaterialTheme.typography.bodyMedium)

        }
    }
}

/**
 * Compact 74 dp row with a smaller spinner and a title-style message, sized to sit inside a list
 * rather than cover the screen.
 */
@Composable
fun showProgressMessage(message: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .height(74.dp)
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(30.dp)
                    .padding(bottom = 8.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 4.dp,
            )

            Text(message, style = MaterialTheme.typography.titleSmall)
        }
    }
}

/**
 * Centred icon, headline and small message. The caller's modifier is extended with fillMaxSize, so
 * the column centres its content in whatever space that modifier allows.
 */
@Composable
fun showEmptyState(modifier: Modifier =  Modifier, title: String, message1: String, icon: Int) {
    Column(
        modifier = modifier.fillMaxSize(), // Ensures column takes the full height
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = title,
            modifier = Modifier
                .size(140.dp) // Set fixed size for the icon
        )
        Spacer(Modifier.height(20.dp))
        Text(
            text = title,
            style = MaterialTheme.typography.headlineMedium,
            modifier = Modifier
                .padding(start = 15.dp, end = 15.dp, top = 3.dp, bottom = 0.dp),
            textAlign = TextAlign.Center
        )

        Text(
            text = message1,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier
                .padding(start = 15.dp, end = 15.dp, top = 3.dp, bottom = 0.dp),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Builds the card for one template. The thumbnail URL is the assets base that AppUrls returns for
 * the current context, with the template's server path appended. The template id, as a string, is
 * passed as the card's last argument.
 */
@Composable
fun showTemplateItem(
    template: TemplateAI,
    templateViewModelPagination: TemplateViewModel,
    navigateToDownloadAndPreviewDetails: (template: TemplateAI) -> Unit,
    isSubscribed: State<Boolean>

) {
    val thumbnailUrl = AppUrls.getAssetsUrl(LocalContext.current)+ template.THUMB_SERVER_PATH
    // Only the exact string "1" marks a template as premium; any other value gives false.
    val isPremium = template.IS_PREMIUM == "1"

    // The arguments after caption are positional, so their order must match imageCard's parameter
    // list. isLocked reads the current subscription value here, which makes this card recompose
    // when that state changes.
    imageCard(
        imageUrl = thumbnailUrl,
        isPremium = isPremium,
        isLocked = isSubscribed.value,
        caption = template.TEMPLATE_NAME,
        {
            navigateToDetails(navigateToDownloadAndPreviewDetails,template)
        },
        Modifier
            .padding(top = 4.dp, bottom =  4.dp),
        true,
        template.TEMPLATE_ID.toString()
    )
}

/**
 * Forwards the tapped template unchanged to the caller's callback.
 */
private fun navigateToDetails(navigateToDownloadAndPreviewDetails: (template: TemplateAI) -> Unit,template: TemplateAI) {
    navigateToDownloadAndPreviewDetails(template)

}

/**
 * isScrollingDown is owned by the caller, which can react to it. This screen sets it from grid
 * scroll changes and resets it to false when the scroll effect starts.
 */
@Composable
fun showTemplateListScreen(
    navController: NavController,
    templateViewModelPagination: TemplateViewModel,
    isSubscribed: State<Boolean>,
    isScrollingDown: MutableState<Boolean>
) {
    // Collecting here ties the paging flow to this composition. lazyPagingItems exposes both the
    // loaded items and the load states that the view choice below reads.
    val lazyPagingItems = templateViewModelPagination.pagingFlow.collectAsLazyPagingItems()
    val context = LocalContext.current
    // The grid state is remembered across recompositions and also keys the LaunchedEffect, so the
    // scroll watcher starts once and keeps running for as long as the state is the same object.
    val gridState =  rememberLazyStaggeredGridState()

    // State to track last scroll position
    var lastScrollIndex = 0
    // These are plain locals, not Compose state. The effect's collector captures the pair created
    // in the composition that launched it, so later recompositions that declare fresh copies don't
    // reset the tracked position, and updating them never triggers recomposition.
    var lastScrollOffset = 0

    // Threshold for scroll direction detection
    val scrollThreshold = 50

    // Use LaunchedEffect to observe scroll changes
    LaunchedEffect(gridState) {
        // Starts from not-scrolling-down, so a true value left over from before this effect is
        // cleared.
        isScrollingDown.value = false
        // snapshotFlow emits a new index and offset pair whenever either value changes. A change
        // counts only when the first visible index differs or the offset has moved more than 50
        // px. Example: at index 3 with a stored offset of 100, an offset of 130 is ignored (30 ≤
        // 50), an offset of 160 counts as down and is stored, and a later index of 2 counts as up.
        snapshotFlow {
            gridState.firstVisibleItemIndex to gridState.firstVisibleItemScrollOffset
        }.collect { (index, offset) ->
            if (index != lastScrollIndex || abs(offset - lastScrollOffset) > scrollThreshold) {
                // Check if we are scrolling down or up
                if (index > lastScrollIndex || (index == lastScrollIndex && offset > lastScrollOffset)) {
                    // Scrolling down (to the bottom)
                    isScrollingDown.value = true
                } else {
                    // Scrolling up (to the top)
                    isScrollingDown.value = false
                }
                // Update last known scroll position
                lastScrollIndex = index
                // The stored position moves only when a change passes the check. Slow scrolling in
                // steps under 50 px therefore builds up against the last accepted offset until the
                // total passes the threshold.
                lastScrollOffset = offset
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        // Only the refresh state chooses the view. Append and prepend states are not checked, so
        // the grid stays on screen while later pages load or fail.
        when (val refresh = lazyPagingItems.loadState.refresh) {
            is LoadState.Loading -> {
                showLoading(stringResource(StringRes.stringE0)) // Initial loading state

            }

            is LoadState.Error -> {
                // hasAccess decides between an error view with its button hidden and a row that
                // can report the error and retry. Both retry through reloadTemplates. The reported
                // text is the error message's toString, which is the string "null" when the
                // message is null.
                if (!templateViewModelPagination.hasAccess(context)) {
                    // Show ErrorView if no access
                    ErrorView(
                        modifier = Modifier.fillMaxSize(),
                        retry = { templateViewModelPagination.reloadTemplates() },
                        title = StringRes.stringBigE0,
                        message = StringRes.stringBigJ,
                        actionButtonText = StringRes.stringP,
                        exitButtonText = StringRes.stringD1,
                        icon = DrawableRes.drawableX,
                        showButton = false,
                        onExitApp = {}
                    )
                } else {
                    // Show ReportErrorRow if access is fine but another error occurred
                    ReportErrorRow(
                        modifier = Modifier.fillMaxSize(),
                        report = {
                             templateViewModelPagination.showError(
                                context,
                                refresh.error.message.toString()
                            )
                        },
                        retry = { templateViewModelPagination.reloadTemplates() }
                    )
                }
            }

            else -> {
                // Reached when refresh is not loading and has no error. If the finished refresh
                // produced no items, the empty state is shown instead of an empty grid.
                if (lazyPagingItems.itemCount == 0) {
                    showEmptyState(
                        Modifier
                            .fillMaxSize(),
                        title = stringResource(StringRes.stringB1),
                        message1 = stringResource(StringRes.stringC1),
                        icon = DrawableRes.drawableY
                    )
                } else {
                    // No errors, show data
                    LazyVerticalStaggeredGrid(
                        columns = StaggeredGridCells.Fixed(2),
                        modifier = Modifier
                            .padding( horizontal = 10.dp, vertical = 10.dp),
                        state = gridState,
                        contentPadding = PaddingValues(
                            start = 1.dp,
                            top = 0.dp,
                            end = 1.dp,
                            bottom = 60.dp
                        ),
                        verticalItemSpacing = 16.dp
                    ) {
                        // The grid uses gridState, so the scroll watcher above sees this grid's
                        // positions. The 60 dp bottom content padding leaves room below the last
                        // row.
                        addTemplateItems(
                            lazyPagingItems,
                            templateViewModelPagination,
                            isSubscribed,
                            navController
                        )

                    }
                }
            }
        }
    }
}

// Adds the template items followed by a trailing footer item
private fun LazyStaggeredGridScope.addTemplateItems(
    lazyPagingItems: LazyPagingItems<TemplateAI>,
    viewModelPagination: TemplateViewModel,
    isSubscribed: State<Boolean>,
    navController: NavController
) {
    // Creates one grid slot for each item the paging list currently counts, which can include
    // placeholders for pages not yet loaded.
    items(lazyPagingItems.itemCount) { index ->
        val template =
            lazyPagingItems[index] // As elements are rendered, this triggers prefetching
        // A null entry is a placeholder. Its slot stays empty until the page loads and
        // recomposition fills it.
        if (template != null) {
            showTemplateItem(
                template,
                viewModelPagination,
                { selected -> TemplateItemContent.navigateToTemplateDownload(navController, selected) },
                isSubscribed
            )
        }
    }

    item {
    }
}

/**
 * Builds the download route from a template and applies the back-stack options used for that
 * navigation.
 */
private object TemplateItemContent {

    /**
     * The route has the shape templateDownload/{TEMPLATE_ID}/{last thumbnail path
     * segment}/{IS_PREMIUM}, and IS_PREMIUM is passed as its raw string.
     */
    fun navigateToTemplateDownload(navController: NavController, template: TemplateAI) {
        val thumbServerPathSegments =
            template.THUMB_SERVER_PATH.split("/")
        // Only the last path segment goes into the route, so slashes in the server path cannot add
        // route segments. Example: "x/y/z.png" gives "z.png", and a path without slashes is used
        // whole.
        val thumbServerPathSegment = thumbServerPathSegments.last()
        // Create the route with the argument
        navController.navigate("templateDownload/${template.TEMPLATE_ID}/$thumbServerPathSegment/${template.IS_PREMIUM}") {
            configureNavOptions(this)
        }
    }

    private fun configureNavOptions(navOptionsBuilder: NavOptionsBuilder) {
        // Before navigating, pops the back stack down to the TemplateDownloadRoute destination if
        // it is present. Because inclusive is set below, that entry is removed as well, so
        // repeated taps do not stack download screens.
        navOptionsBuilder.popUpTo(Route.TemplateDownloadRoute.route) {
            configurePopUpTo(this)
        }
        // If the destination is already on top after the pop, it is reused instead of a second
        // copy being pushed.
        navOptionsBuilder.launchSingleTop = true // Ensures no multiple instances of the same screen
    }

    private fun configurePopUpTo(popUpToBuilder: PopUpToBuilder) {
        popUpToBuilder.inclusive = true // Ensures any existing instance of this screen is removed
        // Keeps the state of the popped entries so that a later navigation that restores state can
        // bring it back.
        popUpToBuilder.saveState = true // Saves the state if it's needed later
    }

}
