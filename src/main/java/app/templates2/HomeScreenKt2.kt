/*
 * Renders the home screen: a top bar above a lazily scrolled list with one template section per
 * category from the view model. A launched effect watches the list's first visible item and its
 * pixel offset, and writes into the caller-owned isScrollingDown state whether the last
 * significant scroll went downward. The top bar receives that same state object, so it reacts to
 * the direction without further wiring. Categories are collected as Compose state starting from an
 * empty list, so the list shows nothing until the flow emits.
 */
package app.templates2

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.repository.BillingRepository
import app.dialog2.SearchComponents
import app.resources2.StringRes
import app.template.DataBaseRepositoryInterface
import app.template2.CategoryViewModel
import kotlin.math.abs

@Composable
internal fun HomeScreen(appState: AppState,appDatabaseRepository: DataBaseRepositoryInterface,navController: NavHostController, modifier: Modifier, homeScreenViewModel: CategoryViewModel,billingRepositoryInterface: BillingRepository,isScrollingDown:MutableState<Boolean>) {
    val dataCategories by homeScreenViewModel.categories.collectAsState(initial = emptyList())

    // Remembered so scroll position survives recomposition; it also keys the effect below.
    val listState = rememberLazyListState()

    // Last accepted scroll position, compared against each new one; starts at the top of the list.
    var previousIndex = 0
    var previousOffset = 0

    // Keyed on listState, so the effect runs once and restarts only if a different list state is
    // passed.
    LaunchedEffect(key1 = listState) {
        // Resets the direction when tracking starts, before any scroll has been seen.
        isScrollingDown.value = false
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect { (currentIndex, currentOffset) ->
                // Ignore small offset jitter within the same item
                val isSignificantScroll =
                    currentIndex != previousIndex || abs(currentOffset - previousOffset) > 50
                // Example: from (2, 40), offset 80 is ignored (change 40); offset 100 sets down
                // (change 60); index 1 sets up.
                if (isSignificantScroll) {
                    isScrollingDown.value =
                        currentIndex > previousIndex || (currentIndex == previousIndex && currentOffset > previousOffset)
                    // Updated only on significant moves, so slow scrolling builds up until it
                    // passes 50 pixels.
                    previousIndex = currentIndex
                    previousOffset = currentOffset
                }
            }
    }

    Column (
        modifier = modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ){
        SearchComponents.topBar(
            title = stringResource(StringRes.homeTitle),
            onBack = {navController.navigateUp()},
            isScrollingDown
        )

        LazyColumn (modifier = Modifier.fillMaxSize(), state = listState) {
            // With no key, items are identified by position, so changes to the category order can
            // reuse state from a different category.
            items(items = dataCategories, key = null) { category ->
                Log.i("Ui_Logs","Industry Name : ${category} ")
                TemplatesByCategoryView(appState,category,appDatabaseRepository,navController,billingRepositoryInterface)

                // Fixed 32 dp gap after every category section, including the last.
                Spacer(Modifier.height(32.dp))
            }
        }
    }
}
