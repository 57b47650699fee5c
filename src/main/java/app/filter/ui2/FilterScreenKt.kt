/*
 * Builds a Compose screen that lists templates for one category. It adds a drawer of filter
 * options, a collapsible search-and-filter bar and an optional sub-filter panel above the list.
 * FilterScreen reads filter definitions and current selections from FilterViewModel's State maps
 * and pushes category, query and selections into TemplateViewModel, which reloads through
 * refreshTemplates or searchTemplates. A one-time LaunchedEffect loads filters when none are held
 * and sets category and query before the first refresh. The shared isScrollingDown state is handed
 * to the top bar, the bar's collapse animation, the sub-filter panel and the template list.
 */
package app.filter.ui2

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.State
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
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.dialog2.SearchComponents.filterBar
import app.dialog2.searchBar
import app.dialog2.SearchComponents.topBar
import app.filter.ui.renderFilterScreen
import app.template2.FilterViewModel
import app.template2.TemplateViewModel
import app.templates2.AppState
import app.ui.templates.showTemplateListScreen
import com.torrolin.videoinvitationmaker.kotlincompose.network.Filter
import com.torrolin.videoinvitationmaker.kotlincompose.network.SubFilter
import kotlinx.coroutines.launch

/**
 * Every refreshTemplates and searchTemplates call below passes getSelectedValues(selectedValues),
 * so each reload uses the selection map as it stands when that callback runs, not as it stood when
 * the lambda was created.
 */
@Composable
fun FilterScreen(
    appState: AppState,
    navController: NavController,
    filterViewModel: FilterViewModel,
    categoryName: String?,
    search: String?,
    selectedSubFilter:SubFilter,
    modifier: Modifier,
    viewModel: TemplateViewModel= hiltViewModel(),
    isScrollingDown:MutableState<Boolean>
) {

    // State map of filter definitions keyed by string; it is read through getSubFilters both in
    // the effect and when building the panel list.
    val subFilters = filterViewModel.filters
    Log. i("JSON_log", "Inside  Filter Screen")

    // The "Birthday" fallback is used only for the title and the panel's lifecycleCategory; the
    // effect below checks the raw categoryName, so a null or empty argument never reaches
    // setMainCategory.
    val categoryName2= categoryName ?: "Birthday"
    Log.i("Filter_Logs", "filter screen: $categoryName2 ")
    // Starts from the navigation argument, or an empty string when it is null.
    var queryName= search?: ""
    val snackbarHostState = remember { SnackbarHostState() }
    // collectAsState recomposes this screen whenever the view model's query changes; the search
    // bar shows this value rather than queryName.
    val searchTextFlow = viewModel.searchQuery.collectAsState()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val coroutineScope = rememberCoroutineScope()
    val selectedValues = filterViewModel.selectedValues


    // Holds false until the subscription flow emits, and is passed on as State so the list reads
    // the latest value itself.
    val isPurchased = viewModel.subscriptionFlow.collectAsState(initial = false)


    val keyboardController = LocalSoftwareKeyboardController.current
    val requester = remember { FocusRequester() }
    val isSearching = remember{ mutableStateOf(false)}

    Log.i("Search_Logs_filterScreen", search+"queryfrom vm"+queryName)

    // A non-empty search query in the view model takes precedence over the search argument, and
    // this is re-checked on every recomposition.
    if(searchTextFlow.value!=""){
        queryName= searchTextFlow.value
    }


    // Keyed on Unit, this runs once when the screen enters composition, so it sees queryName as
    // computed in that first composition. Category and query are set before the refresh call at
    // the end.
    LaunchedEffect(Unit ) {


        // Filters load only when the map is empty, so a screen that already holds them does not
        // fetch again.
        if(getSubFilters(subFilters).isEmpty()){
             filterViewModel.loadFilters()
        }

        if (!categoryName.isNullOrEmpty()) {
            viewModel.setMainCategory(categoryName)
        }
        // Example: argument "cake" with an empty view-model query gives queryName "cake" and
        // setSearchQuery("cake"); a null argument gives "" and this call is skipped.
        if(queryName.length>0) {
            viewModel.setSearchQuery(queryName)

        }


        viewModel.refreshTemplates(getSelectedValues(selectedValues))
    }


    // Back presses pop the navigation back stack instead of the default back handling.
    BackHandler {
        navController.popBackStack()
    }

    ModalDrawer(
        modifier = modifier.background(Color.White),
        drawerContent = {
            ModalDrawerSheet() {

                // Only a true flag from the drawer triggers a refresh; a false flag leaves the
                // list as it is.
                renderFilterScreen(appState = appState,
                    drawerState = drawerState,
                    coroutineScope = coroutineScope,
                    onSelectionChanged = { isSelected->
                        if(isSelected){
                            viewModel.refreshTemplates(getSelectedValues(selectedValues))
                        }
                    },
                    filterViewModel = filterViewModel

                )

            }
        },
        drawerState = drawerState,
    ) {

        // The top bar shows the category title and also pops the back stack on its back action.
        Scaffold(
            topBar = {
                topBar(
                    title = categoryName2,
                    onBack = { navController.popBackStack() },
                    state = isScrollingDown
                )

            },
            snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
        )
        { paddingValues ->


            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .background(MaterialTheme.colorScheme.onPrimary),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,


                ) {

                // Collapses the search/filter bar while the list scrolls down
                val heightValue by animateDpAsState(
                    targetValue = if (isScrollingDown.value) 0.dp else 60.dp,
                    animationSpec = tween(durationMillis = 300)
                )

                // Height follows heightValue, moving between 60dp and 0dp over 300 ms as
                // isScrollingDown flips.
                Column(
                    modifier = Modifier.height(heightValue).background(MaterialTheme.colorScheme.onPrimary),

                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start


                    ) {

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically ,
                    ) {


                        // Opening the drawer runs in coroutineScope because DrawerState.open is a
                        // suspend function. Clear resets selections first, then refreshes, so the
                        // refresh reads the map after clearSelections returns.
                        filterBar(
                            onFilterClick = {
                                coroutineScope.launch {
                                    drawerState.open()
                                }

                            },
                            onClearClick = {
                                filterViewModel.clearSelections()
                                viewModel.refreshTemplates(getSelectedValues(selectedValues))
                            },
                            selectedValues=filterViewModel.selectedValues
                        )



                        // onValueChanged stores each keystroke in the view model, while
                        // searchTemplates runs only on submit or the back button. Cancel just
                        // empties the query and does not reload.
                        searchBar(
                            query=searchTextFlow.value,
                            controller = keyboardController,
                            requester = requester,

                            onCancelButtonClick = {

                                viewModel.setSearchQuery("")
                            },
                            onBackButtonClick = {
                                viewModel.searchTemplates(getSelectedValues(selectedValues))

                            },

                            onSearchQueryChanged = {
                                Log.i("onSearchQueryChanged",it)
                                Log.i("Search_Logs", " Getting the callback of search")
                                viewModel.searchTemplates(getSelectedValues(selectedValues))
                                keyboardController?.hide()

                                if (searchTextFlow.value.isEmpty()) {
                                    // Focus is released only when the submitted query is empty; a
                                    // non-empty query keeps focus with the keyboard hidden.
                                    requester.freeFocus()
                                }
                            },
                            onValueChanged = {
                                viewModel.setSearchQuery(it)
                            },
                            enableTextField = isSearching
                        )



                    }
                }

                when {


                    selectedSubFilter == null -> {   }
                    // The panel appears only when the selected sub-filter has a non-empty key set;
                    // an empty set or a null map renders nothing here.
                    selectedSubFilter != null -> {

                        // Only the presence of keys is checked; the keys themselves are logged but
                        // not passed on.
                        val subFilterKeys = selectedSubFilter.subFilters?.keys?.toList()
                        Log.i("Values In List ", "" + subFilterKeys)
                        when {

                            subFilterKeys?.isEmpty() == true -> {

                            }

                            subFilterKeys != null -> {

                                // The panel receives every loaded filter definition in the map's
                                // iteration order, not just those under the selected sub-filter's
                                // keys. A true flag from it triggers the same refresh as the
                                // drawer.
                                FilterPanelContent(
                                    filterList = getSubFilters(subFilters).values.toList(),
                                    lifecycleCategory = categoryName2,
                                    appState = appState,
                                    navController = navController,
                                    isFilterUpdated = { isSelected ->
                                        if(isSelected){
                                            viewModel.refreshTemplates(getSelectedValues(selectedValues))
                                        }

                                    },
                                    filterViewModel = filterViewModel,
                                    templateViewModelPagination = viewModel,
                                    isScrollingDown = isScrollingDown
                                )
                            }


                        }


                    }

                }



                // The template list is rendered below in every branch, with the subscription flag
                // and scroll state handed through.
                showTemplateListScreen(navController=navController, templateViewModelPagination=viewModel, isSubscribed =  isPurchased, isScrollingDown = isScrollingDown)



            }




        }
    }
}

/**
 * Returns the current value; read during composition it subscribes the caller to changes, and read
 * in a callback it gives the map at that moment.
 */
private fun unwrapSubFilters(subfilters:State<Map<String,Filter>>): Map<String, Filter> {
    return subfilters.value
}

private fun unwrapSelectedValues(selectedValues:State<Map<String,Any?>>): Map<String, Any?> {
    return selectedValues.value
}

/**
 * Public entry point over unwrapSubFilters, used for both the empty check and the panel list.
 */
fun getSubFilters(subFilters:State<Map<String,Filter>>): Map<String, Filter> {
    return unwrapSubFilters(subFilters)
}
/**
 * Public entry point over unwrapSelectedValues, giving each reload the selections as they stand at
 * call time.
 */
fun getSelectedValues(selectedValues:State<Map<String,Any?>>): Map<String, Any?> {
    return unwrapSelectedValues(selectedValues)
}
