/*
 * Builds the app's Compose navigation graph and the helpers that resolve filter names for it.
 * NavHostScreen gets the filter and category view models through Hilt and asks for filters while
 * the filter map is still empty. It then passes the Filter values and the shared screen state into
 * addAppDestinations, which registers a composable for each route. Each destination reads its
 * string arguments from the back stack entry, swaps in defaults for missing ones and forwards
 * everything to its screen. The category routes turn a name into a SubFilter through a depth-first
 * search over the filter tree in findSubFilter and findNestedSubFilter.
 */
package app.navigation

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import app.billing2.BillingRepositoryImpl
import app.filter.ui2.FilterScreen
import app.file.CrashLogger
import app.premium2.PremiumScreen
import app.template.DataBaseRepositoryInterface
import app.template2.CategoryViewModel
import app.template2.FilterViewModel
import app.templates.TemplatesScreen
import app.templates2.AppState
import app.templates2.ArticleListScreen
import app.templates2.Content
import app.templates2.HomeScreen
import app.templates2.HomeScreenContent
import app.templates2.TemplateDownloadScreen
import app.templates2.TemplatePreviewScreen
import app.templates2.designsScreen
import app.templates2.showHomeScreen
import app.templates2.templatePreviewContent
import com.torrolin.videoinvitationmaker.kotlincompose.network.Filter
import com.torrolin.videoinvitationmaker.kotlincompose.network.SubFilter

/**
 * The object's closing brace is the last line of the file, so NavHostScreen, currentRoute and
 * findSubFilter are members too and are reached through AppNavGraph.
 */
object AppNavGraph {

/**
 * Written as a NavGraphBuilder extension so it can call composable() directly inside NavHost's
 * builder lambda. Being private, it is called only from NavHostScreen, which passes every argument
 * in unchanged.
 */
private fun NavGraphBuilder.addAppDestinations(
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
    filters: List<Filter>,
    filterViewModel: FilterViewModel,
    context: Context
) {
    // Home is the startDestination set in NavHostScreen, so this is the first screen shown. The
    // retry and menu callbacks are wrapped in new lambdas that only invoke the originals.
    composable(Route.HomeRoute.route) {
        Log.i("Navigation_Log", " Inside Nav Host ")
        HomeScreenContent(
            appState = appState,
            databaseRepository = databaseRepository,
            modifier = modifier,
            navHostController = navHostController,
            isScrollingDown = isScrollingDown,
            searchState = searchState,
            onRetryButtonClicked = { onRetryButtonClicked() },
            onMenuButtonClicked = { onMenuButtonClicked() },
            homeScreenViewModel = homeScreenViewModel,
            billingRepository = billingRepository,
        )
    }
    // AiRoute and AiTemplateScreenRoute render TemplatesScreen with identical arguments, so both
    // routes show the same content.
    composable(Route.AiRoute.route) {
        TemplatesScreen(appState = appState, navController = navHostController, isScrollingDown = isScrollingDown)
    }
    composable(Route.AiTemplateScreenRoute.route) {
        TemplatesScreen(appState = appState, navController = navHostController, isScrollingDown = isScrollingDown)
    }

    // All three arguments are declared as strings. The id is parsed to an Int only when it is
    // handed to the screen.
    composable(
        route = Route.TemplateDownloadRoute.route,
        arguments = listOf(
            navArgument("templateId") { type = NavType.StringType },
            navArgument("templateUrl") { type = NavType.StringType },
            navArgument("isPremium") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val templateId = backStackEntry.arguments?.getString("templateId") ?: "0"
        // A missing id becomes "0" and a missing url or flag becomes "". An id that is not
        // numeric, such as "abc", fails toIntOrNull and also ends up as item position 0.
        val templateUrl = backStackEntry.arguments?.getString("templateUrl") ?: ""
        val isPremium = backStackEntry.arguments?.getString("isPremium") ?: ""

        TemplateDownloadScreen(
            appState = appState,
            modifier = modifier,
            dataBaseRepositoryInterface = databaseRepository,
            itemPosition = templateId.toIntOrNull() ?: 0,
            templateUrl = templateUrl,
            templateIsPremium = isPremium,
            navHostController = navHostController,
            billingRepositoryInterface = billingRepository
        )
    }


    // Takes no arguments; the screen works only from the shared state and the repository.
    composable(
        Route.MyCreationsRoute.route

    ) {
        designsScreen(
            appState= appState,
            navController= navHostController,
            appDataBaseRepositoryInterface= databaseRepository,
            modifier= modifier
        )
    }



    // search has a default of "", so this route can be reached without it. categoryName has no
    // default.
    composable(Route.MainCategoryRoute.route,
        arguments = listOf(navArgument("categoryName") { type = NavType.StringType },
            navArgument("search") { type = NavType.StringType ; defaultValue = "" }
        )
    ) { backStackEntry ->
        val categoryName = backStackEntry.arguments?.getString("categoryName") ?: ""
        // Declared as var because the placeholder check below may reset it.
        var searchText = backStackEntry.arguments?.getString("search") ?: ""
        Log.i("Navigation_Log"," Inside Nav Host 1 cate "+categoryName)
        Log.i("Navigation_Log"," Inside Nav Host 1 search "+searchText)
        // The literal "tempValue" is treated the same as no search text and becomes "". The
        // sub-filter routes below apply the same mapping.
        if(searchText == "tempValue"){
            searchText = ""
        }
        // The category name is matched against every node of the filter tree. If a top-level
        // Filter named "Wedding" matches categoryName "Wedding", it is rebuilt as a SubFilter from
        // that filter's name, values and subFilters.
        val selectedSubFilter = findSubFilter(filters,categoryName)
        Log.i("Nav_Logs", "selectedSubFilter $selectedSubFilter: ")
        // When no node matches, the destination shows nothing and only reports the name through
        // CrashLogger.
        if (selectedSubFilter != null) {

            FilterScreen(
                appState= appState,
                navController=navHostController,
                filterViewModel=filterViewModel,
                categoryName = categoryName,
                search = searchText,
                selectedSubFilter = selectedSubFilter,
                modifier=modifier,
                isScrollingDown = isScrollingDown,
            )
        } else {
            CrashLogger.logException(RuntimeException("CategoryName $categoryName"), "CategoryName $categoryName")

        }
    }
    // search is required here and has no default. The "tempValue" mapping is not applied, so that
    // string reaches the screen as literal text.
    composable(Route.MainScreenRoute.route, arguments = listOf(navArgument("search") { type = NavType.StringType }),
    ) { backStackEntry ->

        val searchText = backStackEntry.arguments?.getString("search") ?: ""

        Log.i("Robin_Search", " Inside Nav Host 1" + "${searchText}")

        // Fully qualified because this FilterScreen has the same simple name as the imported
        // app.filter.ui2.FilterScreen.
        app.search.filter.FilterScreen(appState = appState , navController = navHostController , filterViewModel = filterViewModel , search = searchText , modifier = modifier , isScrollingDown= isScrollingDown)

    }
    // Only subCategoryName decides which SubFilter is shown. categoryName is passed to the screen
    // as it arrives and may be null.
    composable(
        Route.SubFilterScreenRoute.route,
        arguments = listOf(
            navArgument("categoryName") { type = NavType.StringType },
            navArgument("subCategoryName") { type = NavType.StringType },
            navArgument("search") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val categoryName = backStackEntry.arguments?.getString("categoryName")
        val selectedSubFilterName = backStackEntry.arguments?.getString("subCategoryName")
        var search = backStackEntry.arguments?.getString("search") ?:""
        if(search == "tempValue"){
            search = ""
        }
        Log.i("Nav_Logs", "selectedSubFilterName $selectedSubFilterName: ")
        // If subCategoryName is absent, the destination shows nothing and logs nothing.
        if (selectedSubFilterName != null) {
            // The search runs over the whole tree, not only under categoryName. The first node
            // with this name in filter order wins, even if it sits under a different top-level
            // filter.
            val selectedSubFilter =findSubFilter(filters,selectedSubFilterName)
            Log.i("Nav_Logs", "selectedSubFilter $selectedSubFilter: ")

            if (selectedSubFilter != null) {
                app.filter.ui3.FilterScreen(
                    appState= appState,
                    categoryName = categoryName,
                    selectedSubFilter = selectedSubFilter,
                    search = search,
                    navController=navHostController,
                    filterViewModel=filterViewModel,
                    modifier = modifier,
                    isScrollingDown = isScrollingDown,
                )
            } else {

                // Both names are included in the report so the failed lookup can be traced.
                CrashLogger.logException(RuntimeException("CategoryName $categoryName selectedSubFilterName $selectedSubFilterName"), "CategoryName $categoryName selectedSubFilterName $selectedSubFilterName")

            }
        }
    }
    // Unlike the sub-filter route, this one passes the names straight to the screen and does not
    // resolve a SubFilter first. Only subSubCategoryName has to be non-null; the other two may be
    // null.
    composable(
        Route.SubSubFilterScreenRoute.route,
        arguments = listOf(
            navArgument("categoryName") { type = NavType.StringType },
            navArgument("subCategoryName") { type = NavType.StringType },
            navArgument("subSubCategoryName") { type = NavType.StringType },
            navArgument("search") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val categoryName = backStackEntry.arguments?.getString("categoryName")
        val subFilterName = backStackEntry.arguments?.getString("subCategoryName")
        val subSubFilterName = backStackEntry.arguments?.getString("subSubCategoryName")
        var search = backStackEntry.arguments?.getString("search") ?:""
        if(search == "tempValue"){
            search = ""
        }

        Log.i("subSubFilterName", "subSubFilterName : $subSubFilterName ")
        // If the sub-sub name is missing, nothing is rendered and nothing is logged.
        if (subSubFilterName != null) {
            app.filter.ui3.FilterScreen(
                appState=appState,
                categoryName = categoryName,
                subCategoryName = subFilterName,
                subSubCategoryName = subSubFilterName,
                search = search,
                navController=navHostController,
                filterViewModel=filterViewModel,
                modifier = modifier,
                isScrollingDown = isScrollingDown,
            )
        }

    }

    composable(Route.ArticleRoute.route) {
        ArticleListScreen(navHostController = navHostController, modifier = modifier, isScrollingDown = isScrollingDown)
    }

    composable(Route.TrendingRoute.route) {
        Content(navController = navHostController, modifier = modifier, isScrollingDown = isScrollingDown)
    }
    // The homeScreenViewModel here is the same instance NavHostScreen got from Hilt. This route
    // and the home route therefore share one CategoryViewModel.
    composable(Route.CategoriesRoute.route) {
        HomeScreen(
            appState= appState,
            appDatabaseRepository= databaseRepository,
            navController= navHostController,
            modifier= modifier,
            homeScreenViewModel= homeScreenViewModel,
            billingRepositoryInterface= billingRepository,
            isScrollingDown= isScrollingDown
        )
    }


    // myDesignType falls back to "" when absent and is forwarded as myDesignsType.
    composable(
        route = Route.RecentRoute.route,
        arguments = listOf(
            navArgument("myDesignType") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val myDesignType = backStackEntry.arguments?.getString("myDesignType") ?: ""
        showHomeScreen(
            appState= appState,
            databaseRepository=databaseRepository,
            navHostController= navHostController,
            myDesignsType = myDesignType,
            modifier= modifier,
            isScrollingDown= isScrollingDown
        )
    }
    composable(
        route = Route.TemplatePreviewRoute.route,
        arguments = listOf(
            navArgument("templateId") { type = NavType.StringType },
            navArgument("templateUrl") { type = NavType.StringType },
            navArgument("isPremium") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val templateId = (backStackEntry.arguments?.getString("templateId") ?: "0").toIntOrNull() ?: 0
        val templateUrl = backStackEntry.arguments?.getString("templateUrl") ?: ""
        val isPremium = backStackEntry.arguments?.getString("isPremium") ?: ""
        Log.i("PreviewData", "TemplateId = $templateId Url = $templateUrl")
        templatePreviewContent(
            appState = appState,
            modifier = Modifier,
            navController = navHostController,
            dataBaseRepositoryInterface = databaseRepository,
            templateId = templateId,
            templateIsPremium = isPremium,
            templateUrl = templateUrl,
            aiFormDataModel = appState.bottomBarState,
            billingRepository = billingRepository
        )
    }
    // The defaults here differ from the other template routes: "-1", "temp" and "0". templateId
    // stays a String. onClose pops the back stack, which returns to whichever screen opened
    // premium.
    composable(
        Route.PremiumRoute.route,
        arguments = listOf(
            navArgument("templateId") { type = NavType.StringType },
            navArgument("templateUrl") { type = NavType.StringType },
            navArgument("fromServer") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val templateId = backStackEntry.arguments?.getString("templateId") ?: "-1"
        val templateUrl = backStackEntry.arguments?.getString("templateUrl") ?: "temp"
        val fromServer = backStackEntry.arguments?.getString("fromServer") ?: "0"
        PremiumScreen(
            onClose = { navHostController.popBackStack() },
            appDataBaseRepository = databaseRepository,
            billingRepository = billingRepository,
            templateId = templateId,
            thumbUrl = templateUrl,
            fromServer = fromServer,
            modifier = modifier,
            context = context
        )
    }
    // Reads the same three arguments with the same defaults as the preview route, but renders
    // TemplatePreviewScreen with appState.bottomBarState as previewConfig.
    composable(
        route = Route.PersonalizeScreenRoute.route,
        arguments = listOf(
            navArgument("templateId") { type = NavType.StringType },
            navArgument("templateUrl") { type = NavType.StringType },
            navArgument("isPremium") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val templateId = (backStackEntry.arguments?.getString("templateId") ?: "0").toIntOrNull() ?: 0
        val templateUrl = backStackEntry.arguments?.getString("templateUrl") ?: ""
        val isPremium = backStackEntry.arguments?.getString("isPremium") ?: ""
        Log.i("PreviewData", "TemplateId = $templateId Url = $templateUrl")
        TemplatePreviewScreen(
            appState = appState,
            modifier = Modifier,
            navController = navHostController,
            dataBaseRepositoryInterface = databaseRepository,
            templateId = templateId,
            templateIsPremium = isPremium,
            templateUrl = templateUrl,
            previewConfig = appState.bottomBarState,
            billingRepository = billingRepository
        )
    }
}
/**
 * Both view models come from hiltViewModel(), so they are kept by the current ViewModelStoreOwner
 * across recompositions. The same instances are handed to every destination.
 */
@Composable
fun NavHostScreen(
    appState: AppState,
    navHostController: NavHostController,
    modifier: Modifier,
    databaseRepository: DataBaseRepositoryInterface,
    isScrollingDown: MutableState<Boolean>,
    searchState: MutableState<String>,
    billingRepository: BillingRepositoryImpl,
    context: Context,
    onRetryButtonClicked: () -> Unit,
    onMenuButtonClicked: () -> Unit,
    onNavigationReady: () -> Unit
) {
    val filterViewModel: FilterViewModel = hiltViewModel()
    val homeScreenViewModel: CategoryViewModel = hiltViewModel()

    // Ensure filters are loaded
    val filtersState by filterViewModel.filters
    // Reading filters through the by delegate makes this composable recompose when the map
    // changes. The check runs during composition, so loadFilters is called on every recomposition
    // that happens while the map is still empty.
    if (filtersState.isEmpty()) {
        filterViewModel.loadFilters()
    }

    // Keeps only the map values that are Filter instances. The map's iteration order decides which
    // match findSubFilter returns first when names repeat.
    val filters = filtersState.values.filterIsInstance<Filter>()

    // Notify when navigation is ready
    LaunchedEffect(Unit) {
        onNavigationReady()
    }

    // The destinations are registered by the builder call below, so every route named in Route
    // must be added there before it can be navigated to.
    NavHost(navController = navHostController, startDestination = Route.HomeRoute.route) {
        addAppDestinations(
            appState = appState,
            databaseRepository = databaseRepository,
            modifier = modifier,
            navHostController = navHostController,
            isScrollingDown = isScrollingDown,
            searchState = searchState,
            onRetryButtonClicked = onRetryButtonClicked,
            onMenuButtonClicked = onMenuButtonClicked,
            homeScreenViewModel = homeScreenViewModel,
            billingRepository = billingRepository,
            filters = filters,
            filterViewModel= filterViewModel,
            context = context
        )
    }
}


/**
 * Collects the back stack as Compose State, so callers recompose on each navigation. It returns
 * the destination's route pattern with placeholders such as {templateId}, not the filled-in path,
 * or null while there is no entry.
 */
@Composable
fun currentRoute(navHostController: NavHostController): String? {
    val navBackStackEntry by navHostController.currentBackStackEntryAsState()
    return navBackStackEntry?.destination?.route
}

/**
 * Depth-first in list order: each top-level Filter is checked by name, then its whole subtree,
 * before moving to the next filter. Searching "X" in [A with nested X, top-level X] returns A's
 * nested X. A top-level match is copied into a new SubFilter, while nested matches are returned as
 * the existing object.
 */
fun findSubFilter(filters: List<Filter>, subFilterText: String): SubFilter? {
    for (filter in filters) {
        if (filter.name == subFilterText) {
            return SubFilter(filter.name, filter.values, filter.subFilters)
        }
        val foundInNested = findNestedSubFilter(filter.subFilters, subFilterText)
        if (foundInNested != null) {
            return foundInNested
        }
    }
    return null
}

/**
 * Visits the nodes in pre-order, checking each SubFilter before descending into its children. An
 * empty map returns null at once, and recursion depth grows with the depth of the tree.
 */
private fun findNestedSubFilter(subFilters: Map<String, SubFilter>, subFilterText: String): SubFilter? {
    for (subFilter in subFilters.values) {
        if (subFilter.name == subFilterText) {
            return subFilter
        }
        // The return inside let exits findNestedSubFilter on the first hit. A null result from a
        // child continues with the next sibling.
        findNestedSubFilter(subFilter.subFilters, subFilterText)?.let { return it }
    }
    return null
}
}
