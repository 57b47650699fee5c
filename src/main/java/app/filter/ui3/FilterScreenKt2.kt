/*
 * Shows a template browsing screen: a modal drawer holds the filter panel, and the main area has a
 * top bar, a filter and search row that collapses while scrolling, and the template list. On first
 * composition the route arguments (category names and search text) are pushed into
 * TemplateViewModel, and templates are then loaded with the filter values held by FilterViewModel.
 * Later reloads come from the drawer's callback, the clear action and search submission, each
 * passing the current selected values. The isScrollingDown state is shared by the top bar, the
 * collapsing row and the list.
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
import kotlinx.coroutines.launch

/**
 * The subSubCategoryName argument is both applied to the view model and used as the top bar title,
 * unlike the nullable category arguments, which are skipped when null.
 */
@Composable
fun FilterScreen(
    appState: AppState,
    categoryName: String?,
    subCategoryName: String?,
    subSubCategoryName: String,
    search: String?,
    navController: NavController,
    filterViewModel: FilterViewModel,
    modifier: Modifier,
    templateViewModel: TemplateViewModel = hiltViewModel<TemplateViewModel>(),
    isScrollingDown: MutableState<Boolean>
) {
    // This is the view model's live query, which differs from the navigation argument `search`;
    // the text field is driven by this state, so typing goes through setSearchQuery and comes back
    // here.
    val searchQuery = templateViewModel.searchQuery.collectAsState()

    //********** Snackbar *********** //

    var scaffoldState  = remember {
        SnackbarHostState()
    }

    //********* Filter **********//

    val filters = filterViewModel.filters
    // The value is read at composition time, so the lambdas below capture the selection as of the
    // latest recomposition.
    val selectedValues by filterViewModel.selectedValues



    // The drawer starts closed and is opened only from the filter bar's click handler, through
    // coroutineScope, because open() suspends.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val coroutineScope = rememberCoroutineScope()


    // The navigation argument is the fallback, and a non-empty query already in the view model
    // wins: for example, search="cake" with an empty view model query gives "cake", while a stored
    // "party" gives "party".
    var searchQuery1 = search ?: ""
    val isSubscribed = templateViewModel.subscriptionFlow.collectAsState(initial = false)


    if(searchQuery.value!="") {
        searchQuery1 = searchQuery.value
    }

    val keyboardController = LocalSoftwareKeyboardController.current

    val focusRequester = remember { FocusRequester() }

    // This screen only creates this state with false and hands it to searchBar as enableTextField,
    // so any change to it happens inside searchBar.
    val shouldDisplayMicSearchView = remember {
        mutableStateOf(false)
    }

    // Back presses pop the navigation stack, even while the drawer is open.
    BackHandler {
        navController.popBackStack()
    }

    // A Unit key makes this run once each time the screen enters composition, so later
    // recompositions with new arguments do not apply them again.
    LaunchedEffect(Unit) {

        if(categoryName != null ) templateViewModel.setMainCategory(categoryName)
        if(subCategoryName != null ) templateViewModel.setSubCategory(subCategoryName)
        templateViewModel.setSubSubCategory(subSubCategoryName)
        // An empty query is never pushed, so an existing view model query is not cleared by a
        // missing argument.
        if(searchQuery1.isNotEmpty()) templateViewModel.setSearchQuery(searchQuery1)
        //***** Refreshing template*******//

        templateViewModel.refreshTemplates(selectedValues)


    }




    // The drawer content receives the same drawerState and coroutineScope, so the filter panel can
    // close the drawer itself.
    ModalDrawer(
        modifier = modifier.background(Color.White),
        drawerState = drawerState,
        drawerContent = {
            renderFilterScreen(appState, drawerState, coroutineScope, { value ->
                if (value == true) {
                    // Only a value equal to true reloads templates; any other value the panel
                    // reports leaves the list as it is.
                    templateViewModel.refreshTemplates(selectedValues)
                }
            }, filterViewModel)

        }

    ) {


        Scaffold(topBar = {
            topBar(title = subSubCategoryName, onBack = { navController.popBackStack() }, isScrollingDown)
        } , snackbarHost = { SnackbarHost(hostState = scaffoldState) }
        ) {

            Column(modifier = Modifier.padding(it).background(Color.White)) {


                                //****** Search Bar *******//

                                    val bottomPadding by animateDpAsState(
                                        targetValue = if (isScrollingDown.value) 0.dp else 70.dp, // Adjust as needed
                                        animationSpec = tween(durationMillis = 300) // Adjust for smoothness
                                    )

                                    // The row's height is animated between 70.dp and 0.dp over 300
                                    // ms, so while isScrollingDown is true the bar shrinks away,
                                    // with nothing removed from composition.
                                    Column(
                                        modifier = Modifier
                                            .height(bottomPadding)
                                            .background(
                                                color = MaterialTheme.colorScheme.onPrimary
                                            ),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ){

                                        Row(
                                            modifier =  Modifier
                                                .fillMaxWidth(),
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {

                                            // The first lambda opens the drawer, and onClearClick
                                            // clears FilterViewModel's selections and then reloads
                                            // templates.
                                            filterBar({
                                                      coroutineScope.launch {
                                                          drawerState.open()
                                                      }
                                            }, onClearClick ={
                                                filterViewModel.clearSelections()
                                                templateViewModel.refreshTemplates(selectedValues)
                                            },
                                                filterViewModel.selectedValues

                                            )


                                            // onValueChanged only stores the text, and searching
                                            // runs from onSearchQueryChanged or the back button,
                                            // both of which call searchTemplates with the current
                                            // filter selection.
                                            searchBar(
                                                query = searchQuery.value,
                                                controller = keyboardController,
                                                requester =  focusRequester,
                                                onCancelButtonClick = { templateViewModel.setSearchQuery("") },
                                                onBackButtonClick = { templateViewModel.searchTemplates(selectedValues) },

                                                onSearchQueryChanged =  { searchValue ->
                                                    Log.i("onSearchQueryChanged", searchValue)

                                                    Log.i("Search_Logs", " Getting the callback of search")


                                                    templateViewModel.searchTemplates(selectedValues)

                                                    keyboardController?.hide()

                                                    if (searchQuery.value.isEmpty()) {
                                                        // After a submit with an empty query, focus is
                                                        // released along with the hidden keyboard, so the
                                                        // field no longer holds focus.
                                                        focusRequester.freeFocus()
                                                    }
                                                },
                                                onValueChanged = { query->
                                                    templateViewModel.setSearchQuery(query)

                                                }, enableTextField= shouldDisplayMicSearchView,
                                            )
                                        }
                                    }

                        // The list shares templateViewModel, so it shows whatever the refresh and
                        // search calls above load, and it is gated by the collected subscription
                        // flag, which starts as false.
                        showTemplateListScreen(navController,templateViewModel, isSubscribed,isScrollingDown)

                }


            }

            }
        }
