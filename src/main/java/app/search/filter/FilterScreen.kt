/*
 * Shows a template search screen in which a modal drawer holds the filter controls and the main
 * area stacks a top bar, a collapsible row with filter and search bars, a filter panel and the
 * template list. Filter selections live in FilterViewModel, while the query and the template
 * results live in TemplateViewModel. Each filter change, clear or search hands FilterViewModel's
 * selectedValues to refreshTemplates or searchTemplates. The caller's isScrollingDown state is
 * shared with the top bar, panel and list, and it collapses the search row.
 */
package app.search.filter

import android.annotation.SuppressLint
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DrawerValue
import androidx.compose.material.ModalDrawer
import androidx.compose.material.rememberDrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.dialog2.SearchComponents
import app.dialog2.searchBar
import app.filter.ui.renderFilterScreen
import app.template2.FilterViewModel
import app.template2.TemplateViewModel
import app.templates2.AppState
import app.ui.templates.showTemplateListScreen
import kotlinx.coroutines.launch

/**
 * Takes the initial query from navigation through search, which may be null, and builds the whole
 * screen, loading filters and templates when it first enters composition.
 */
@SuppressLint("ContextCastToActivity")
@Composable
fun FilterScreen(
    appState: AppState,
    navController: NavController,
    filterViewModel: FilterViewModel,
    search: String?,
    modifier:Modifier,
    templateViewModel: TemplateViewModel = hiltViewModel(),
    isScrollingDown: MutableState<Boolean>,
) {
    // Observe ViewModel state
    val filters by filterViewModel.filters
    Log.i("Dev_Search","Inside  Main Screen "+search)
    val snackbarHostState = remember { SnackbarHostState() }
    // Collected as State, so the top bar and search bar recompose whenever the view model's query
    // changes.
    val searchQuery = templateViewModel.searchQuery.collectAsState()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Because this is a delegated local, lambdas below read the state's current value when they
    // run, not the value from the last recomposition.
    val selectedValues by filterViewModel.selectedValues // Clearly track selected values

    val scope = rememberCoroutineScope()

    // The template list sees false until the subscription flow emits its first value.
    val isSubscribeUser = templateViewModel.subscriptionFlow.collectAsState(
        initial = false
    )

    // Keyboard Controller
    val keyboardController = LocalSoftwareKeyboardController.current
    // Remembered so the search bar and the freeFocus call below share one requester across
    // recompositions.
    val focusRequester = remember { FocusRequester() }

    // Starts false and is handed to the search bar as its enableTextField state.
    val isSearchVisible = remember { mutableStateOf(false) } // Toggle for search visibility

    Log.i("Filter_Logs","filter screen: "+searchQuery+" $search ")
    // Keyed on Unit, so this runs once per entry into composition and does not rerun if search
    // changes later.
    LaunchedEffect(Unit) {
        // Skipping the load when filters already exist keeps the earlier filter data when the
        // screen is composed again.
        if (filters.isEmpty()) {
            filterViewModel.loadFilters()
        }
        Log.i("Search_Logs","Call From Main")
        // The navigation query is stored before the refresh below. With a null search, the stored
        // search query is left unchanged.
        if (search != null) {
            templateViewModel.setSearchQuery(search)
        }
            // Runs whether or not a query was given, so the list loads with the current selection
            // even when search is null.
            templateViewModel.refreshTemplates(
                selectedValues
            )

    }



    // System back only pops the screen and leaves the stored query in place, unlike the top bar's
    // onBack, which also clears it.
    BackHandler {
        navController.popBackStack()
    }

    // Gestures are off, so the drawer opens only through the filter bar's onFilterClick
    // callback.
    ModalDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                renderFilterScreen(
                    appState = appState,
                    drawerState = drawerState,
                    coroutineScope = scope,
                    filterViewModel = filterViewModel,
                    onSelectionChanged = { isChecked ->
                        if (isChecked) {
                            // Only a checked selection triggers a refresh, so unchecking here does
                            // not reload templates by itself.
                            templateViewModel.refreshTemplates(selectedValues)
                        }
                    }
                )
            }
        },
        modifier  = modifier.background(Color.White),
        gesturesEnabled = false
    ) {
        // The scaffold's inner padding is applied to the column below so the content starts under
        // the top bar.
        Scaffold(
            topBar = {
                SearchComponents.topBar(
                    searchQuery.value,
                    onBack = {
                        navController.popBackStack()
                        templateViewModel.setSearchQuery("")
                    },
                    isScrollingDown
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) }
        ) { innerPadding ->
            Column(
                modifier = Modifier.padding(innerPadding).background(Color.White)
            ) {
                // Animation for height change
                val height: Dp by animateDpAsState(
                    targetValue = if (isScrollingDown.value) 0.dp else 70.dp,
                    animationSpec = tween(300)
                )
                // Its height animates over 300 ms, to 0 dp while isScrollingDown is true and back
                // to 70 dp otherwise, so the filter and search row folds away as the list scrolls.
                Column(
                    modifier = Modifier
                        .height(height) // Dynamically change height
                        .background(MaterialTheme.colorScheme.onPrimary)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // drawerState.open() suspends, so it is launched in the remembered scope.
                        // Clearing refreshes with selectedValues read after clearSelections has
                        // run.
                        SearchComponents.filterBar(
                            onFilterClick = { scope.launch { drawerState.open() } },
                            onClearClick = {
                                filterViewModel.clearSelections()
                                templateViewModel.refreshTemplates(selectedValues)
                            },
                            filterViewModel.selectedValues
                        )

                        // Both submitting and changing the query search with the selection current
                        // at call time. onValueChanged writes the typed text back into the view
                        // model.
                        searchBar(
                            query = searchQuery.value,
                            controller = keyboardController,
                            requester = focusRequester,
                            onCancelButtonClick = { templateViewModel.setSearchQuery("") },
                            onBackButtonClick = {templateViewModel.searchTemplates(selectedValues)},
                            onSearchQueryChanged = { query ->
                                Log.i("onSearchQueryChanged",query)
                                Log.i("Search_Logs"," Getting the callback of search")
                                templateViewModel.searchTemplates(selectedValues) // Call search API on every query change
                                keyboardController?.hide()
                                if (searchQuery.value.isEmpty()) {
                                    // The query is read from the collected state when the callback
                                    // runs, after the keyboard has been hidden, so focus is freed
                                    // only when that text is empty.
                                    focusRequester.freeFocus() // Release focus when query is empty
                                }
                            },
                            onValueChanged = {
                                templateViewModel.setSearchQuery(it)
                            },
                            enableTextField = isSearchVisible,
                        )

                    }
                }
                // Prepare filter data
                val filterData = filters.values.toList()

                // Show Filter Panel
                FilterPanel(
                    filters = filterData,
                    appState = appState,
                    navController = navController,
                    isFilterUpdated = { isChecked ->
                        if (isChecked) {
                            // This mirrors the drawer's callback: a checked change in the panel
                            // refreshes templates with the current selection, and an unchecked one
                            // does nothing here.
                            templateViewModel.refreshTemplates(selectedValues)
                        }
                    },
                    filterViewModel = filterViewModel,
                    templateViewModelPagination = templateViewModel,
                    isScrollingDown = isScrollingDown
                )

                // Show Template List Screen
                showTemplateListScreen(navController, templateViewModel, isSubscribeUser, isScrollingDown)
            }
        }
    }
}
