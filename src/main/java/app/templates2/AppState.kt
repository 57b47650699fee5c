/*
 * Holds navigation arguments in mutable fields and turns a Screen value into a route string,
 * filling each placeholder from those fields. Callers set fields such as categoryName, searchQuery
 * or previewTemplateId first and then call navigateToTopLevelDestination, which reads them as it
 * builds the route. Nine branches pass options that pop back to the graph's start destination and
 * keep a single copy on top. The filter, recent, main-category, preview, personalize and premium
 * branches navigate without options. networkStatus separately inverts the monitor's online flow
 * through NetworkFlow, debounces it and shares it as a StateFlow.
 */
package app.templates2

import android.os.Trace
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.navigation.navOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.stateIn
import app.model2.AiFieldDataTable
import app.navigation.Route.AiRoute
import app.navigation.Route.AiTemplateScreenRoute
import app.navigation.Route.ArticleRoute
import app.navigation.Route.CategoriesRoute
import app.navigation.Route.HomeRoute
import app.navigation.Route.MainCategoryRoute
import app.navigation.Route.MainScreenRoute
import app.navigation.Route.MyCreationsRoute
import app.navigation.Route.PersonalizeScreenRoute
import app.navigation.Route.PremiumRoute
import app.navigation.Route.RecentRoute
import app.navigation.Route.SubFilterScreenRoute
import app.navigation.Route.SubSubFilterScreenRoute
import app.navigation.Route.TemplateDownloadRoute
import app.navigation.Route.TemplatePreviewRoute
import app.navigation.Route.TrendingRoute
import app.navigation.Screen
import app.navigation.Screen.*
import app.network.NetworkMonitor

/**
 * coroutineScope and networkMonitor are only used to build networkStatus; the navigation methods
 * use the controller passed to them as a parameter.
 */
class AppState(
    private val navController: NavHostController,
    coroutineScope: CoroutineScope,
    networkMonitor: NetworkMonitor,

    ) {

    var bottomBarState: AiFieldDataTable? = null



    /**
     * These values are read only when navigateToTopLevelDestination runs, so they must be set
     * before that call. Values left from an earlier navigation stay in place until they are
     * overwritten.
     */
    var categoryName = ""
    var subCategoryName = ""
    var subSubCategoryName = ""
    /**
     * When this is empty, the sub-filter and main-category branches send "tempValue" instead, but
     * the main search branch sends it empty.
     */
    var searchQuery = ""
    var isPremium = ""
    var myDesignType = ""
    /**
     * Compose observes this value, and its readers recompose when it changes; nothing in this
     * class writes it.
     */
    var offlineState by mutableStateOf(false)

    /**
     * This is an Int converted to text at navigation time, while premiumTemplateId is already text
     * and defaults to "-1".
     */
    var previewTemplateId = 0
    var premiumTemplateId = "-1"

    /**
     * It is placed unchanged into the preview, personalize and premium routes, with no slash
     * stripping.
     */
    var templateUrl = "temp"
    var downloadTemplateId = 0

    var fromServer = "0"


    // Emits true while the device is offline
    val networkStatus: StateFlow<Boolean> = NetworkFlow(networkMonitor.isOnline)
        .debounce(5000)
        .stateIn(
            scope = coroutineScope,
            started = SharingStarted.WhileSubscribed(10_000),
            initialValue = false
        )

    /**
     * The destinations parameter picks a branch, and the navController parameter is the one that
     * navigates and supplies the graph for the pop-up target.
     */
    fun navigateToTopLevelDestination(
        navController: NavController,
        destinations: Screen
    ) {
        Log.i("Navigation_Log", " Inside navigateToTopLevelDestination ")
        Log.i("Navigation_Log", " Top Level Destination Name ${destinations} ")
        val name: String = destinations.name
        // The section is closed in the finally block, so it ends even when navigate throws, for
        // example on a route the graph does not contain.
        Trace.beginSection("Navigation: $name")

        try {
            // These options are built on every call, even for branches that navigate without them.
            val topLevelNavOptions = navOptions {

                configureNavOptions(
                    navController, this
                )


            }
            when (destinations) {

                HOME -> {
                    Log.i("Navigation_Log", " HOME SELECTED !! ")

                    navController.navigate(HomeRoute.route, topLevelNavOptions)
                }

                MY_CREATIONS -> {
                    navController.navigate(MyCreationsRoute.route, topLevelNavOptions)
                }

                TEMPLATE_DOWNLOAD_SCREEN -> {
                    Log.i("Navigation_Log", "Template_Id: $downloadTemplateId ")
                    // With downloadTemplateId 42, "{templateId}" becomes "42".
                    navController.navigate(TemplateDownloadRoute.route.replace("{templateId}",downloadTemplateId.toString()), topLevelNavOptions)
                }

                AI -> {

                    navController.navigate(AiRoute.route, topLevelNavOptions)
                }
                AI_TEMPLATES_SCREEN -> {

                    navController.navigate(AiTemplateScreenRoute.route, topLevelNavOptions)
                }


                TEMPLATE_BY_SUB_CATEGORY -> {

                    val categoryName = categoryName;
                    val subCategoryName = subCategoryName
                    // An empty query is replaced by "tempValue" so the {search} segment is never
                    // empty.
                    val search = if (searchQuery.length > 0) searchQuery else "tempValue"

                    // Removing "/" keeps the query from splitting the route into extra path
                    // segments: "a/b" becomes "ab".
                    val encoded_link = search.replace("/","")


                    navController.navigate(
                        SubFilterScreenRoute.route
                            .replace("{categoryName}",categoryName)
                            .replace("{subCategoryName}",subCategoryName)
                            .replace("{search}",encoded_link)
                    )

                }

                TEMPLATE_BY_SUB_SUB_CATEGORY -> {


                    // This branch repeats the sub-category handling and also fills
                    // {subSubCategoryName} from its field.
                    val categoryName = categoryName;
                    val subCategoryName = subCategoryName
                    val search = if (searchQuery.length > 0) searchQuery else "tempValue"

                    val encoded_link = search.replace("/","")


                    navController.navigate(
                        SubSubFilterScreenRoute.route
                            .replace("{categoryName}",categoryName)
                            .replace("{subCategoryName}",subCategoryName)
                            .replace("{subSubCategoryName}",subSubCategoryName)
                            .replace("{search}",encoded_link)
                    )


                }

                ARTICLES -> {
                    navController.navigate(ArticleRoute.route, topLevelNavOptions)

                }

                TRENDING -> {
                    navController.navigate(TrendingRoute.route, topLevelNavOptions)
                }

                CATEGORIES -> {
                    navController.navigate(CategoriesRoute.route, topLevelNavOptions)
                }

                RECENT -> {
                    // This branch uses no top-level options, so it stacks onto the current back
                    // stack, and an empty myDesignType leaves its segment empty.
                    navController.navigate(RecentRoute.route.replace("{myDesignType}",myDesignType))
                }

                TEMPLATE_BY_MAIN_SEARCH -> {
                    Log.i("Sam_Search","Search value in App State : ${searchQuery} ")

                    // There is no "tempValue" fallback here, so an empty searchQuery yields an
                    // empty {search} segment.
                    val encoded_link = searchQuery.replace("/","")

                    navController.navigate(
                        MainScreenRoute.route.replace("{search}",encoded_link)
                        , topLevelNavOptions
                    )
                }

                TEMPLATE_BY_MAIN_CATEGORY_WITH_SEARCH -> {
                    // encoded_link holds the raw query or its fallback; only encoded_link2 has the
                    // slashes removed.
                    val encoded_link = if(searchQuery.length>0) searchQuery else "tempValue"
                    val encoded_link2 = encoded_link.replace("/","")
                    val encoded_ct = categoryName;

                    navController.navigate(
                        MainCategoryRoute.route.replace("{categoryName}",encoded_ct)
                            .replace("{search}",encoded_link2)
                    )
                }

                TEMPLATE_PREVIEW -> {
                    val templateId = previewTemplateId.toString()
                    navController.navigate(
                        TemplatePreviewRoute.route.replace("{templateId}",templateId)
                            .replace("{templateUrl}",templateUrl)
                            .replace("{isPremium}",isPremium)
                    )
                }

                PERSONALIZE -> {
                    // Personalize reuses previewTemplateId, templateUrl and isPremium, the same
                    // fields as the preview branch.
                    val templateId = previewTemplateId.toString()
                    navController.navigate(
                        PersonalizeScreenRoute.route.replace("{templateId}",templateId)
                            .replace("{templateUrl}",templateUrl)
                            .replace("{isPremium}",isPremium)
                    )
                }

                // The template id comes from premiumTemplateId rather than previewTemplateId, and
                // fromServer defaults to "0".
                PREMIUM ->{
                    navController.navigate(
                        PremiumRoute.route.replace("{templateId}",premiumTemplateId)
                            .replace("{templateUrl}",templateUrl)
                            .replace("{fromServer}",fromServer)
                    )
                }


            }
        } finally {
            Trace.endSection()
        }
    }



    /**
     * Lists every Screen entry in declaration order.
     */
    private val topLevelDestinations: List<Screen> = Screen.entries

    private fun configureNavOptions(
        navController: NavController,
        builder: NavOptionsBuilder
    ) {
        // Popping to the start destination clears the screens above it, so switching between
        // top-level screens does not build an ever-growing back stack.
        builder.popUpTo(navController.graph.findStartDestination().id) {
            configurePopUpTo(
                this
            )
        }
        // Reselecting the current top destination reuses the existing entry instead of pushing a
        // duplicate; with restoreState false and saveState false, popped screens' state is dropped
        // and never brought back.
        builder.launchSingleTop = true
        builder.restoreState = false


    }

    private fun configurePopUpTo(popUpToBuilder: PopUpToBuilder) {
        popUpToBuilder.saveState = false
    }


}

// Turns an "online" flow into an "offline" flow
class NetworkFlow(private val flow: Flow<Boolean>) : Flow<Boolean> {

    /**
     * Each upstream value passes through InvertingCollector, so an online value of true reaches
     * the collector as false, meaning not offline.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(InvertingCollector(collector))
    }

    class InvertingCollector(private val collector: FlowCollector<Boolean>) :
        FlowCollector<Boolean> {
        /**
         * Negation is the only change; values keep their order and timing, and the debounce in
         * networkStatus is applied afterward.
         */
        override suspend fun emit(value: Boolean) {
            collector.emit(!value)
        }
    }
}
