/*
 * Shows a screen of trending templates, driven by the view model's trending state: a spinner while
 * loading, a two-column staggered grid on success, and an error view otherwise. A snapshot flow of
 * the grid's scroll position feeds ScrollPositionCollector. That collector writes the scroll
 * direction into the caller's isScrollingDown, which the top bar also receives. Tapping a card
 * navigates to a download route built from that template's fields. TemplateItem maps one template
 * onto a shared image card.
 */
package app.templates2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.dialog2.SearchComponents
import app.navigation.Route
import app.resources2.DrawableRes
import app.resources2.StringRes
import app.state.UiState
import app.template2.TrendingViewModel
import com.torrolin.videoinvitationmaker.kotlincompose.network.TrendingTemplates
import kotlin.jvm.internal.Ref

@Composable
fun Content(
    navController: NavController,
    modifier: Modifier,
    viewModel: TrendingViewModel = hiltViewModel(),
    isScrollingDown: MutableState<Boolean>
) {
    val viewState by viewModel.trendingFlow.collectAsState()
    val context = LocalContext.current
    val listState = rememberLazyStaggeredGridState()
    // Both refs start at 0, so the first emission of a non-zero index or an offset above 50 counts
    // as scrolling down.
    val previousIndex = Ref.IntRef()
    val previousOffset = Ref.IntRef()
    // The state reads false until the subscription flow first emits, so premium cards are drawn as
    // for a non-subscriber until then.
    val isSubscribed = viewModel.subscriptionFlow.collectAsState(false)


    // Reports the scroll direction whenever the first visible item or its offset moves past the threshold
    LaunchedEffect(listState) {
        // The effect is keyed on listState, so it restarts only with a new grid state. It first
        // clears any direction left by an earlier screen, then collects until it leaves
        // composition, with a threshold of 50 pixels.
        isScrollingDown.value = false
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect(
                ScrollPositionCollector(
                    previousIndex,
                    previousOffset,
                    50,
                    isScrollingDown
                )
            )
    }
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SearchComponents.topBar(
            stringResource(StringRes.trending_title),
            navigateBack@{ navController.navigateUp() },
            isScrollingDown
        )
        when (val status = viewState) {
            is UiState.Loading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colorScheme.primary
                    )
                }

            }

            is UiState.Success -> {
                val list = status.result as List<TrendingTemplates>

                // An empty result renders nothing below the top bar.
                if (list.isNotEmpty()) {
                    // weight(1f) gives the grid the height left in the Column under the top bar.
                    // Passing listState here is what lets the effect above observe this grid.
                    LazyVerticalStaggeredGrid(
                        columns = StaggeredGridCells.Fixed(2),
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 10.dp, end = 10.dp),
                        state = listState,
                        verticalItemSpacing = 10.dp,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Entries with TEMPLATE_ID -1, a blank thumbnail path or a null IS_PREMIUM
                        // still take a grid slot but draw nothing.
                        items(list) { template ->
                            if (template.TEMPLATE_ID == -1) {
                                return@items
                            }
                            if (template.THUMB_SERVER_PATH.isNotEmpty() && template.IS_PREMIUM != null) {
                                // The route takes only the last "/" segment of the thumbnail path,
                                // so it adds no extra route segments. For example, id 7, path
                                // "thumbs/x/42.png" and premium "1" give
                                // "templateDownload/7/42.png/1".
                                TemplateItem(
                                    template, onClick = {
                                        val imageUrl: String =
                                            it.THUMB_SERVER_PATH.split("/").last()
                                        navController.navigate(route = "templateDownload/${it.TEMPLATE_ID}/$imageUrl/${it.IS_PREMIUM}") {
                                            // This pops back to and including the home
                                            // destination, saving its state. launchSingleTop stops
                                            // a second copy being pushed if this route is already
                                            // on top.
                                            popUpTo(Route.HomeRoute.route) {
                                                inclusive = true; saveState = true
                                            }
                                            launchSingleTop = true
                                        }

                                    }
                                    ,isSubscribed

                                )

                            }
                        }
                        // Leaves 100dp of blank space after the last cards so they can scroll up
                        // past the bottom edge.
                        item {
                            Spacer(Modifier.height(100.dp))
                        }
                    }

                }
            }

            is UiState.Error -> {


                // With no network, a full error view offers retry through loadTrendingTemplates.
                // Any other error shows a row whose report action toasts the exception and whose
                // retry reloads.
                if (!status.isNetworkAvailable) {
                    ErrorView(
                        modifier = Modifier.fillMaxSize(),
                        { viewModel.loadTrendingTemplates() },
                        StringRes.error_title,
                        StringRes.error_message,
                        StringRes.error_retry,
                        StringRes.error_secondary_action,
                        DrawableRes.errorImage,
                        false,
                        {  }
                    )
                } else {



                    ReportErrorRow(
                        modifier = Modifier.fillMaxSize(),
                        report = { viewModel.showToast(context, status.exception) },
                        retry = { viewModel.loadTrendingTemplates() }
                    )

                }
            }

        else -> CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
        }
    }
}
@Composable
fun TemplateItem(
    templates: TrendingTemplates,
    onClick: (TrendingTemplates) -> Unit,
    isSubscribed: State<Boolean>
) {
    // Premium is true only when IS_PREMIUM equals the string "1". Reading isSubscribed.value here
    // recomposes the card whenever the subscription changes.
    SearchComponents.imageCard(
        templates.THUMB_SERVER_PATH,
        templates.IS_PREMIUM == "1",
        isSubscribed.value,
        onClick = {
            onClick(templates)
        },
        modifier = Modifier.padding(start = 0.dp, end = 0.dp, top = 8.dp),
        showCaption = false,
        isTemplateId = ""
    )

}
