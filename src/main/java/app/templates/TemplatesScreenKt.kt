/*
 * Renders a template catalogue as a two-column staggered grid fed by a paging flow, with a top bar
 * that reacts to scroll direction. When the view model's loading flag is true, TordeVanScreen
 * replaces everything else. Otherwise the paging load state and item count decide what appears: a
 * progress message, an error row or error view (chosen by network availability), or the grid with
 * a refresh button below it. Tapping a card copies that template's ids, premium flag and the
 * current form items into the shared AppState and then navigates to the preview destination. The
 * scroll watcher writes isScrollingDown and the top bar reads it.
 */
package app.templates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.dialog2.SearchComponents
import app.model2.AiFieldDataTable
import app.navigation.Screen
import app.resources2.DrawableRes
import app.resources2.StringRes
import app.template.TemplateMapping
import app.templates2.AppState
import app.templates2.ErrorView
import app.templates2.ReportErrorRow
import app.ui.templates.showLoading
import app.ui.templates.showProgressMessage
import kotlin.math.abs

/**
 * isScrollingDown is owned by the caller and shared with the top bar, so this screen must not
 * replace it, only set its value.
 */
@Composable
fun TemplatesScreen(
    appState: AppState,
    navController: NavController,
    viewModel: TemplateViewModel = hiltViewModel(),
    isScrollingDown: MutableState<Boolean>
) {
    val templateMappings = viewModel.getPagingFlow().collectAsLazyPagingItems()
    // Reading .value here means each progress emission recomposes the screen, which keeps the
    // percentage shown in the loading messages current.
    val downloadProgress = viewModel.getSampleStateFlow().collectAsState().value
    val isLoading = viewModel.getLoadingStateFlow().collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // Starts as false until the billing flow emits. It is passed on as a State so each card reads
    // the latest value itself.
    val isSubscribed = viewModel.getBillingSubscriptionFlow().collectAsState(false)
    val context = LocalContext.current

    val listState = rememberLazyStaggeredGridState()
    // Track the last known scroll position and offset
    var lastIndex = 0
    // Last accepted scroll position. The collector below compares each new position against these
    // and updates them only when a change passes the threshold.
    var lastOffset = 0
    // Measured in pixels, because firstVisibleItemScrollOffset is a pixel offset within the first
    // visible item.
    val scrollPositionThreshold = 50 // Adjust as needed

    //To hide and show top bar on scrolling
    LaunchedEffect(listState) {
        // Cleared each time the effect starts, so the top bar begins in its non-scrolling state.
        isScrollingDown.value = false
        // Emits the index and offset as a pair whenever either one changes. A single collector
        // therefore sees both values together.
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect { position ->
                val (index, offset) = position
                // With last position (2, 100), the position (2, 140) is ignored because 40 ≤ 50.
                // (2, 160) is accepted and sets down to true. (1, 300) is accepted because the
                // index changed, and since 1 < 2 it sets down to false.
                if (index != lastIndex || abs(offset - lastOffset) > scrollPositionThreshold) {
                    // Check if we scrolled down
                    isScrollingDown.value = index > lastIndex || (index == lastIndex && offset > lastOffset)
                    // Update the last known position and offset
                    lastIndex = index
                    lastOffset = offset
                }
            }
    }
    androidx.compose.material3.Scaffold(
        topBar = {
            SearchComponents.topBar(
                stringResource(StringRes.templates_title),
                {
                    // The top bar's back action leaves this screen by popping the back stack.
                    navController.navigateUp()
                },
                isScrollingDown
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // The view model's loading flag takes priority over the paging state. While it is
            // true, no list, error or refresh UI is shown.
            if (isLoading.isStateTrue()) {
                // Receives this scaffold's snackbar state so its messages appear in the same host.
                TordeVanScreen(navController,viewModel,snackbarHostState)
            }
            else {

                // Counts as loading during an initial refresh or while a further page is being
                // appended.
                val isLoadingData =
                    templateMappings.loadState.refresh is LoadState.Loading
                            || templateMappings.loadState.append is LoadState.Loading
                val isErrorData =
                    templateMappings.loadState.refresh is LoadState.Error || templateMappings.loadState.append is LoadState.Error


                // Empty-list branch. The loading and error checks below are independent, so both
                // can render when, for example, refresh is loading while append has failed.
                if (templateMappings.itemCount == 0) {

                    // When first time data is loading when we don't have any data cached.
                    if (isLoadingData) {
                        // Produces text such as the loading string followed by " 40%", using the
                        // latest sample progress.
                        showLoading(message = stringResource(StringRes.loading_progress) + " ${downloadProgress.progress}%")
                    }

                    if (isErrorData) {

                        // Check the internet is connected or not for showing the interface accordingly
                        if (viewModel.isNetworkAvailable()) {

                            // isErrorData guarantees that one of the two branches below replaces
                            // this default text.
                            var errorMessage = "Something went wrong "

                            // A refresh error wins over an append error. If the error has no
                            // message, the string template yields the text "null".
                            if (templateMappings.loadState.refresh is LoadState.Error) {
                                errorMessage = "${(templateMappings.loadState.refresh as LoadState.Error).error.message}"

                            } else if (templateMappings.loadState.append is LoadState.Error) {
                                errorMessage = "${(templateMappings.loadState.append as LoadState.Error).error.message}"

                            }
                            // The report lambda shows the captured message as a toast. The
                            // trailing lambda reloads the data from the start.
                            ReportErrorRow(modifier = Modifier.fillMaxSize(), report = {
                                // shows toast error Row
                                viewModel.showToast(context=context,errorMessage = errorMessage)
                            }) {
                                // On reload button pressed
                                viewModel.loadInitialData()
                            }
                        } else {
                            // Offline case: a static error view with its button hidden. Exiting
                            // the app is a no-op here.
                            ErrorView(
                                modifier = Modifier.fillMaxSize(), {
                                    // On reload button pressed
                                    viewModel.loadInitialData()
                                },
                                StringRes.error_text,
                                StringRes.warning_text,
                                StringRes.reload_text,
                                StringRes.error_title,
                                showButton = false,
                                icon = DrawableRes.errorImage,
                                onExitApp = { })

                        }


                    }

                }

                else {
                    // weight(1f) gives the grid all remaining height, which leaves room below it
                    // for the progress message or refresh button.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        Box (
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(8.dp, 8.dp, 8.dp, 0.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            if (templateMappings.itemCount > 0) {
                                // Uses the screen-level listState, so the scroll watcher above
                                // tracks this grid.
                                LazyVerticalStaggeredGrid(
                                    modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                                    state = listState,
                                    columns = StaggeredGridCells.Fixed(2),
                                    verticalItemSpacing = 16.dp,
                                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                                ) {
                                    // Reading templateMappings[index] lets paging load further
                                    // pages as items come into view. A null placeholder renders
                                    // nothing. The preview callback copies the form items' current
                                    // value into a new table and sets every AppState field before
                                    // navigating. Both premiumTemplateId and templateUrl receive
                                    // sampleTemplateId as text.
                                    items(
                                        count = templateMappings.itemCount
                                    ) { index ->
                                        templateMappings[index]?.let { templateData ->
                                            TemplateItem(
                                                mapping = templateData,
                                                navigateToPreview = { template ->
                                                    val dataTable = AiFieldDataTable()
                                                    dataTable.rows.addAll(viewModel.getFormItemsFlow().value)
                                                    appState.previewTemplateId = template.localTemplateId
                                                    appState.premiumTemplateId = "${template.sampleTemplateId}"
                                                    appState.templateUrl = "${template.sampleTemplateId}"
                                                    appState.isPremium = template.IS_PREMIUM
                                                    appState.bottomBarState = dataTable
                                                    appState.fromServer = "0"
                                                    appState.navigateToTopLevelDestination(navController=navController, destinations = Screen.TEMPLATE_PREVIEW)
                                                          },
                                                isSubscribed = isSubscribed
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                        // Shows progress while any load is running. Once loading finishes, the
                        // button that asks the view model to refresh takes its place.
                        if (isLoadingData) {
                            showProgressMessage(message = stringResource(StringRes.loading_progress) + " ${downloadProgress.progress}%")
                        } else {

                            SearchComponents.actionButton(
                                text = stringResource(StringRes.refresh_templates),
                                containerColor = MaterialTheme.colorScheme.primary,
                                onClick = {
                                    viewModel.refreshTemplates()
                                }, modifier = Modifier.padding(horizontal = 30.dp, vertical = 25.dp),
                                height = 40.dp,
                            )
                        }
                    }
                }
            }
        }


    }

/**
 * Reading value inside composition subscribes the caller, so it recomposes when the flag changes.
 */
private fun androidx.compose.runtime.State<Boolean>.isStateTrue(): Boolean {
    return this.value
}

        /**
         * Draws one template card. The card counts as premium only when IS_PREMIUM is exactly "1".
         * The subscription value is read at draw time and passed as isLocked. A click hands the
         * whole mapping back to the caller's navigation callback.
         */
        @Composable
        fun TemplateItem(
            mapping: TemplateMapping, navigateToPreview: (TemplateMapping) -> Unit, isSubscribed : androidx.compose.runtime.State<Boolean>
        ) {
            val imageUrl = mapping.thumbPath
            SearchComponents.imageCard(
                imageUrl = imageUrl,
                isPremium = mapping.IS_PREMIUM=="1" ,
                isLocked = isSubscribed.value,
                onClick = {
                    navigateToPreview.invoke(mapping)
                }, showCaption = false, modifier = Modifier.padding(top = 4.dp),
                isTemplateId = "",
            )
        }
