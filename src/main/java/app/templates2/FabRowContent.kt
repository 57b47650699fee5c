/*
 * Shows a row of two floating action buttons, but only when a flag check passes and the current
 * route is one of a fixed set. renderFabRow first passes flagState to MainComposables.isFlagSet.
 * It then matches the result of AppNavGraph.currentRoute against the listed routes. If either
 * check fails, nothing is emitted. The left button navigates to the AI top-level destination
 * through AppState. The right button calls the view model's openSharing with the held Context.
 * Both buttons build their content from the same fabState, so one change to it switches both
 * between collapsed and expanded.
 */
package app.templates2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.navigation.Route
import app.navigation.Screen
import app.navigation.AppNavGraph
import app.template2.MainViewModel

/**
 * Every dependency is supplied once at construction. fabState is never read here; it is only
 * handed on to the two content classes.
 */
class FabRowContent(
    private val navController: NavHostController,
    private val flagState: State<Boolean>,
    private val appState: AppState,
    private val fabState: MutableState<Boolean>,
    private val viewModel: MainViewModel,
    private val context: Context
) {

    /**
     * This method takes its inputs as parameters instead of reading the fields, and the click
     * lambda passes those same fields in.
     */
    private fun navigateToAi(appState: AppState, navController: NavHostController) {
        appState.navigateToTopLevelDestination(navController, Screen.AI)
    }

    private fun launchFromContext(viewModel: MainViewModel, context: Context) {
        viewModel.openSharing(context)
    }

    @Composable
    fun renderFabRow() {
        if (MainComposables.isFlagSet(flagState)) {
            // The when has no else branch, so any route value not in this list falls through and
            // no buttons are drawn.
            when (AppNavGraph.currentRoute(navController)) {
                Route.HomeRoute.route,
                Route.MyCreationsRoute.route,
                Route.ArticleRoute.route,
                Route.TrendingRoute.route,
                Route.CategoriesRoute.route,
                Route.RecentRoute.route,
                Route.MainScreenRoute.route,
                Route.SubFilterScreenRoute.route,
                Route.SubSubFilterScreenRoute.route,
                Route.MainCategoryRoute.route,
                -> {
                    // SpaceBetween puts the first button at the start of the full-width row and
                    // the second at the end. On each button, padding comes before shadow, so the 8
                    // dp circular shadow follows the area inside the 32 dp start inset.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Left-aligned FAB ("Ai")
                        FloatingActionButton(
                            onClick = {
                                navigateToAi(
                                    appState,
                                    navController
                                )
                            },
                            modifier = Modifier
                                .height(52.dp)
                                .padding(start = 32.dp).shadow(
                                    elevation = 8.dp,
                                    shape = CircleShape
                                ),
                            shape = CircleShape,
                            backgroundColor = MaterialTheme.colorScheme.primary,
                            content = {
                                AiFabContent(state = fabState).renderAiFab()
                            },
                        )

                        // The right button has the same 52 dp height, 32 dp start inset and 8 dp
                        // shadow as the left one. Its content comes from RightFabContent, driven
                        // by the shared fabState.
                        FloatingActionButton(
                            onClick = { launchFromContext(viewModel, context) },
                            modifier = Modifier.height(52.dp).padding(start = 32.dp).shadow(
                                elevation = 8.dp,
                                shape = CircleShape
                            ),
                            backgroundColor = MaterialTheme.colorScheme.primary,
                            content = { RightFabContent(state = fabState).renderRightFab() },
                        )
                    }
                }
            }
        }
    }
}
