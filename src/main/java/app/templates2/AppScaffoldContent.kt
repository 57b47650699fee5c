/*
 * Hosts the app's navigation graph inside a scaffold. composeContent forwards the repositories,
 * context and two shared mutable states to AppNavGraph.NavHostScreen, and wires its callbacks to
 * the view model, the drawer and top-level navigation. Every value comes from the constructor and
 * nothing is reassigned, so each recomposition passes the same objects.
 */
package app.templates2

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.billing2.BillingRepositoryImpl
import app.template.DataBaseRepositoryInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.navigation.AppNavGraph
import app.navigation.Screen
import app.template2.MainViewModel

/**
 * firstState and secondState are kept star-projected here; they get their Boolean and String types
 * only where they are handed to the nav host.
 */
class AppScaffoldContent(
    private val appState: AppState,
    private val navController: NavHostController,
    private val dataBaseRepository: DataBaseRepositoryInterface,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val billingRepository: BillingRepositoryImpl,
    private val context: Context,
    private val mainViewModel: MainViewModel,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val isPremium: Boolean
) {
    @Composable
    fun composeContent(paddingValues: PaddingValues) {
        // The scaffold's paddingValues become the host modifier, so screens are laid out inside
        // the area the caller's scaffold leaves free. The menu callback launches in the stored
        // scope because DrawerState.close is a suspend function and the callback is not.
        AppNavGraph.NavHostScreen(
            appState = appState,
            navHostController = navController,
            modifier = Modifier.padding(paddingValues),
            databaseRepository = dataBaseRepository,
            isScrollingDown = firstState as MutableState<Boolean>,
            searchState = secondState as MutableState<String>,
            billingRepository = billingRepository,
            context = context,
            onRetryButtonClicked = { mainViewModel.startDataMigration(context = context) },
            onMenuButtonClicked = { scope.launch { drawerState.close() } },
            onNavigationReady = {
                if(isPremium) {
                    // Once navigation is ready, premium users go straight to MY_CREATIONS;
                    // otherwise no navigation happens here.
                    appState.navigateToTopLevelDestination(
                        navController,
                        Screen.MY_CREATIONS
                    )
                }
            }
        )
    }
}
