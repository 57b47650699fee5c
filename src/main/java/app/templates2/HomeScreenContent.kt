/*
 * Builds the home feed as one LazyColumn fed by five state flows: categories, articles, trending
 * templates, drafts and subscription status. The top bar, the search bar and the article, trending
 * and draft sections all share the first item. Every later item is either the categories' error
 * state or one category row. Each state is collected here and passed into its section object,
 * which renders into the first item's scope. A non-blank search query leaves the feed for the
 * search screen through appState.
 */
package app.templates2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import app.billing2.BillingRepositoryImpl
import app.dialog2.searchBar
import app.navigation.Screen
import app.resources2.DrawableRes
import app.resources2.StringRes
import app.state.UiState
import app.template.DataBaseRepositoryInterface
import app.template2.ArticlesViewModel
import app.template2.CategoryViewModel
import app.template2.MyDesignViewModel
import app.template2.TrendingViewModel

/**
 * The home feed under its top bar (menu button, app name) and a search over all templates:
 * articles, trending templates, draft designs, then one row per category.
 */
@Composable
fun HomeScreenContent(
    appState: AppState,
    databaseRepository: DataBaseRepositoryInterface,
    modifier: Modifier,
    navHostController: NavHostController,
    isScrollingDown: MutableState<Boolean>,
    searchState: MutableState<String>,
    onRetryButtonClicked: () -> Unit,
    onMenuButtonClicked: () -> Unit,
    homeScreenViewModel: CategoryViewModel,
    billingRepository: BillingRepositoryImpl,
    articlesViewModel: ArticlesViewModel = hiltViewModel(),
    trendingViewModel: TrendingViewModel = hiltViewModel(),
    myDesignViewModel: MyDesignViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val categoriesState = homeScreenViewModel.categoriesState.collectAsState()
    val articlesState = articlesViewModel.articles.collectAsState()
    val trendingState = trendingViewModel.trendingFlow.collectAsState()
    val draftState = myDesignViewModel.draftStateView.collectAsState()
    // False until the subscription flow first emits.
    val isSubscribed = trendingViewModel.subscriptionFlow.collectAsState(false)
    // Read directly as a list so the item count below follows every emission.
    val categories = homeScreenViewModel.categories.collectAsState().value

    // The top bar and the feed sections share the first item: a section still loading has no
    // height, and a list whose first items have none opens scrolled to the category rows.
    LazyColumn(modifier = modifier) {
        item {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onMenuButtonClicked) { ComposableSingletons.menuIconLambda() }
                    Text(stringResource(StringRes.appName), style = MaterialTheme.typography.titleLarge)
                }
                // Local to the first item; the cancel button only empties this field.
                val searchText = remember { mutableStateOf("") }
                searchBar(
                    query = searchText.value,
                    controller = LocalSoftwareKeyboardController.current,
                    requester = remember { FocusRequester() },
                    onBackButtonClick = {},
                    onCancelButtonClick = { searchText.value = "" },
                    onSearchQueryChanged = { query ->
                        if (query.isNotBlank()) {
                            // Only a non-blank query is stored and navigated on; a query of only
                            // spaces stays on the feed.
                            appState.searchQuery = query
                            appState.navigateToTopLevelDestination(navHostController, Screen.TEMPLATE_BY_MAIN_SEARCH)
                        }
                    },
                    onValueChanged = { searchText.value = it },
                    enableTextField = remember { mutableStateOf(false) }
                )
                // Each section renders into this item's scope, so all three stack inside the same
                // Column.
                ArticlesSection(articlesState, context, appState, navHostController).renderArticles(this@item)
                TrendingSection(trendingState, isSubscribed, navHostController, appState).renderTrending(this@item)
                DraftDesignsSection(draftState, appState, navHostController, databaseRepository, myDesignViewModel, context, modifier)
                    .renderDraftDesigns(this@item)
            }
        }
        // The error row is added only for an Error state; loading and success add nothing here.
        val status = categoriesState.value
        // The category rows' own error state: offline gets the full error view, any other failure
        // offers reporting and retry.
        if (status is UiState.Error) item {
            // Offline: the full error view with retry only, since showButton is false and its exit
            // action does nothing.
            if (!status.isNetworkAvailable) {
                ErrorView(Modifier.fillMaxWidth(), { homeScreenViewModel.loadCategories() }, StringRes.error_title,
                    StringRes.error_message, StringRes.error_retry, StringRes.error_secondary_action,
                    DrawableRes.errorImage, false, {})
            } else {
                // Online failure: report shares the view model's message and retry reloads the
                // categories.
                ReportErrorRow(Modifier.fillMaxWidth(), report = { homeScreenViewModel.shareMessage(context) },
                    retry = { homeScreenViewModel.loadCategories() })
            }
        }
        // Category rows are emitted whatever the state, so rows already loaded stay visible
        // beneath an error. Each row's content object is rebuilt per item and invoked with its
        // index.
        items(categories.size) { index ->
            IndexedCategoryContent(categories, categories.size, context, categoriesState, appState, navHostController, databaseRepository, billingRepository)
                .invoke(this, index)
        }
    }
}
