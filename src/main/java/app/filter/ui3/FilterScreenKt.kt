/*
 * Renders a template browsing screen: a modal drawer holds the filter controls, and the main
 * content stacks a collapsible filter and search header, an optional row of sub-filter values, and
 * the template list. On first composition the category, sub-category and search text are pushed
 * into TemplateViewModel before a first refresh. After that, drawer changes, clearing, search
 * submits and filter-row updates reload templates with FilterViewModel's current selectedValues.
 * isScrollingDown is shared by the top bar, the header height animation, the filter row and the
 * template list, so all react to the same scroll direction.
 */
package app.filter.ui3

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
import com.torrolin.videoinvitationmaker.kotlincompose.network.SubFilter
import kotlinx.coroutines.launch

/**
 * search only seeds the query; a null categoryName leaves the main category unchanged, while
 * selectedSubFilter's name is always set as the sub-category and shown as the title.
 */
@Composable
fun FilterScreen(appState: AppState, categoryName : String?,selectedSubFilter: SubFilter,search:String?,navController: NavController,filterViewModel: FilterViewModel,modifier: Modifier,templateViewModel: TemplateViewModel = hiltViewModel(), isScrollingDown: MutableState<Boolean>) {

    // Collected as Compose state so the screen recomposes when the view model's query changes; the
    // search bar displays this value rather than text.
    val textSearch = templateViewModel.searchQuery.collectAsState()
    // text is recomputed on each recomposition but only read by the one-shot LaunchedEffect below.
    // For example, search "party" with an empty stored query gives "party"; with a stored query
    // "wedding" it gives "wedding".
    var text = ""
    if(search==null){
        text = ""
    }else{
        text = search
    }

    // A non-empty query already held by the view model takes priority over the search argument. An
    // empty one falls back to the argument, or to "" when the argument is null.
    if(textSearch.value!=""){
        text = textSearch.value
    }

    // Reads false until subscriptionFlow emits its first value.
    val subscription = templateViewModel.subscriptionFlow.collectAsState(false)

    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    // Passed to searchBar as enableTextField; nothing else on this screen changes it.
    var isSearchActive = remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }


    // Rebuilt on every recomposition from the current filters map, in the map's iteration order.
    val filtervalues =filterViewModel.filters.value.values.toList()

    val selectedValues =  filterViewModel.selectedValues

    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val coroutineScope = rememberCoroutineScope()


    // Enabled unconditionally, so system back pops the stack exactly like the top bar's back
    // action.
    BackHandler(true) {
        navController.popBackStack()
    }

    // Keyed on Unit, so it runs once per entry into composition. The setters run before
    // refreshTemplates so the first load sees the category, sub-category and query already in
    // place.
    LaunchedEffect(key1 = Unit) {
         if(categoryName!=null) {
            templateViewModel.setMainCategory(categoryName)
        }
        templateViewModel.setSubCategory(selectedSubFilter.name)
         // An empty text skips setSearchQuery, leaving the view model's existing query untouched.
         if(text.length>0) {
            templateViewModel.setSearchQuery(text)
        }
        templateViewModel.refreshTemplates(selectedValues.value)
    }

        ModalDrawer(
            modifier = modifier.background(color = Color.White),
            drawerState = drawerState,
            drawerContent = {
                renderFilterScreen(
                    appState,
                    drawerState,
                    coroutineScope,
                    onSelectionChanged = {
                        if(it) {
                            // The drawer reports a Boolean; only true triggers a reload.
                            templateViewModel.refreshTemplates(selectedValues.value)
                        }
                    },
                    filterViewModel
                )
            },
        ) {
            Scaffold(
                topBar = {
                    topBar(
                        title = selectedSubFilter.name,
                        onBack = {
                            navController.popBackStack()
                        },
                        state = isScrollingDown
                    )
                },
                snackbarHost = { SnackbarHost(snackbarHostState) }
            ) { innerPadding ->
                val dynamicHeight by animateDpAsState(
                    targetValue = if (isScrollingDown.value) 0.dp else 70.dp,
                    animationSpec = tween(durationMillis = 300) // Smooth animation
                )

                Column(
                    modifier = Modifier
                        .padding(innerPadding)
                        .background(Color.White),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Height animates between 70dp and 0dp over 300 ms as isScrollingDown flips,
                    // hiding the filter and search header while scrolling down.
                    Column(
                        modifier = Modifier
                            .height(dynamicHeight)
                            .background(MaterialTheme.colorScheme.onPrimary),
                    ) {

                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                        modifier = Modifier.fillMaxWidth()
                    ) {

                        // onClearClick reads selectedValues.value after clearSelections, so the
                        // reload uses the emptied selection.
                        filterBar(
                            onFilterClick = {
                                coroutineScope.launch {
                                    // open() is a suspending animation, so it is launched in the
                                    // remembered composition scope instead of being called
                                    // directly.
                                    drawerState.open()
                                }
                            },
                            onClearClick = {
                                filterViewModel.clearSelections()
                                templateViewModel.refreshTemplates(selectedValues.value)
                            },
                            selectedValues = filterViewModel.selectedValues
                        )

                        // Typing round-trips through the view model: onValueChanged stores the
                        // query, and textSearch feeds it back as the displayed value. Cancel only
                        // clears the query without reloading, while back and submit both call
                        // searchTemplates with the current selections.
                        searchBar(
                            query = textSearch.value,
                            keyboardController,
                            focusRequester,
                            onCancelButtonClick = {
                                templateViewModel.setSearchQuery("")
                            },
                            onBackButtonClick = {
                                templateViewModel.searchTemplates(selectedValues.value)
                            },
                            onSearchQueryChanged = {
                                Log.i("onSearchQueryChanged", it)
                                Log.i("Search_Logs", " Getting the callback of search")
                                templateViewModel.searchTemplates(selectedValues.value)
                                keyboardController?.hide()
                                if (textSearch.value.isEmpty()) {
                                    // Focus is released only when the submitted query is empty; a
                                    // non-empty submit hides the keyboard but keeps focus.
                                    focusRequester.freeFocus()
                                }
                            }, onValueChanged = { query ->
                                templateViewModel.setSearchQuery(query)
                            },
                            enableTextField = isSearchActive
                        )
                    }
                }


                    if (selectedSubFilter != null) {
                        // The row appears only when the sub-filter has at least one value; an
                        // empty sub-filter shows the header followed directly by the list.
                        if(selectedSubFilter.values.toList().isNotEmpty()){
                            Log.i("Values In List ",""+selectedSubFilter.values.toList())
                            FilterRowContent(
                                appState,
                                filtervalues,
                                selectedSubFilter,
                                isFilterUpdated = {
                                    if (it) {
                                        // As with the drawer, only a true update triggers
                                        // refreshTemplates.
                                        templateViewModel.refreshTemplates(selectedValues.value)
                                    }
                                },
                                navController,
                                filterViewModel,
                                templateViewModel,
                                isScrollingDown
                            )
                        }

                    }

                    // The list takes the collected subscription state and the shared scroll flag,
                    // and also receives navController for its own navigation.
                    showTemplateListScreen(
                        navController,
                        templateViewModel,
                        subscription,
                        isScrollingDown
                    )
                }

            }
        }


}
