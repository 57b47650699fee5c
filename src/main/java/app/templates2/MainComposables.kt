package app.templates2

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.navigation.Route
import app.navigation.Screen
import app.navigation.currentRoute
import app.resources2.DrawableRes
import app.resources2.StringRes
import app.template2.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the pieces of the main screen. Each class takes its inputs once in its constructor and is
 * run through invoke(), so a new instance is needed whenever those inputs change.
 */
class MainComposables {
  class HomeIconContent {

    /**
     * This is a plain field, not Compose state, so changing it never triggers recomposition. Build
     * a new instance for each route instead.
     */
    private var currentRoute: String = ""

    constructor(currentRoute: String) {
      this.currentRoute = currentRoute
    }

    @Composable
    fun Content() {
      // The padding sits inside the 24dp size, so the painter is drawn in 24 - 2*2 = 20dp.
      Icon(
        painter = painterResource(id = DrawableRes.homeIcon),
        contentDescription = "Home",
        modifier = Modifier
          .size(24.dp)
          .padding(2.dp),
        tint =
          if (currentRoute == Route.HomeRoute.route) MaterialTheme.colorScheme.primary
          else MaterialTheme.colorScheme.secondary,
      )
    }

    @Composable
    operator fun invoke() {
      Content()
    }
  }

  class HomeTitleContent {

    private var currentRoute: String = ""

    constructor(currentRoute: String) {
      this.currentRoute = currentRoute
    }

    @Composable
    fun Content() {
      // The selected tab uses primary and displaySmall. Every other route falls back to secondary
      // and headlineSmall.
      Text(
        text = stringResource(id = StringRes.homeTitle),
        color =
          if (currentRoute == Route.HomeRoute.route) MaterialTheme.colorScheme.primary
          else MaterialTheme.colorScheme.secondary,
        style =
          if (currentRoute == Route.HomeRoute.route) MaterialTheme.typography.displaySmall
          else MaterialTheme.typography.headlineSmall,
      )
    }

    @Composable
    operator fun invoke() {
      Content()
    }
  }

  class CreationsIconContent {

    private var currentRoute: String = ""

    constructor(currentRoute: String) {
      this.currentRoute = currentRoute
    }

    @Composable
    fun Content() {
      Icon(
        painter = painterResource(id = DrawableRes.creationsIcon),
        contentDescription = "My Creations",
        modifier = Modifier
          .size(24.dp)
          .padding(2.dp),
        tint =
          if (currentRoute == Route.MyCreationsRoute.route) MaterialTheme.colorScheme.primary
          else MaterialTheme.colorScheme.secondary,
      )
    }

    @Composable
    operator fun invoke() {
      Content()
    }
  }

  class CreationsTitleContent {

    private var currentRoute: String = ""

    constructor(currentRoute: String) {
      this.currentRoute = currentRoute
    }

    @Composable
    fun Content() {
      Text(
        text = stringResource(id = StringRes.creationsTitle),
        color =
          if (currentRoute == Route.MyCreationsRoute.route) MaterialTheme.colorScheme.primary
          else MaterialTheme.colorScheme.secondary,
        style =
          if (currentRoute == Route.MyCreationsRoute.route) MaterialTheme.typography.displaySmall
          else MaterialTheme.typography.headlineSmall,
      )
    }

    @Composable
    operator fun invoke() {
      Content()
    }
  }

  class CloseDrawerAction {

    private var state: DrawerState

    constructor(state: DrawerState) {
      this.state = state
    }

    suspend fun invoke(scope: CoroutineScope) {
      // close() suspends until the drawer animation finishes or is interrupted.
      state.close()
    }
  }

  class CloseDrawerOnBack {

    private var state: DrawerState

    constructor(state: DrawerState) {
      this.state = state
    }

    suspend fun invoke(scope: CoroutineScope) {
      state.close()
    }
  }

  class ShowDismissSnackbar {

    private var snackbarHostState: SnackbarHostState
    private var context: Context

    constructor(snackbarHostState: SnackbarHostState, context: Context) {
      this.snackbarHostState = snackbarHostState
      this.context = context
    }

    suspend fun invoke(scope: CoroutineScope) {
      // showSnackbar suspends until this snackbar is dismissed or times out. It also waits behind
      // any snackbar already showing on the same host.
      snackbarHostState.showSnackbar(
        context.getString(StringRes.snackbarMessage),
        actionLabel = "Dismiss",
      )
    }
  }

  class DismissSnackbar {

    private var snackbarHostState: SnackbarHostState

    constructor(snackbarHostState: SnackbarHostState) {
      this.snackbarHostState = snackbarHostState
    }

    suspend fun invoke(scope: CoroutineScope) {
      // currentSnackbarData is null when nothing is showing, so this call does nothing in that
      // case.
      snackbarHostState.currentSnackbarData?.dismiss()
    }
  }

  class ShowSnackbarOnState {

    private var showDismiss: State<Boolean>
    private var snackbarHostState: SnackbarHostState
    private var context: Context

    constructor(
      showDismiss: State<Boolean>,
      snackbarHostState: SnackbarHostState,
      context: Context,
    ) {
      this.showDismiss = showDismiss
      this.snackbarHostState = snackbarHostState
      this.context = context
    }

    // Shows or dismisses the snackbar in a separate scope, depending on the state's value.
    suspend fun invoke(scope: CoroutineScope) {
      if (showDismiss.value) {
        // The launched job belongs to neither the caller's scope nor the caller's lifecycle.
        // invoke returns at once, without waiting for the snackbar to close, and cancelling the
        // caller does not cancel it.
        CoroutineScope(Dispatchers.Main).launch { ShowDismissSnackbar(snackbarHostState, context).invoke(this) }
      } else {
        CoroutineScope(Dispatchers.Main).launch { DismissSnackbar(snackbarHostState).invoke(this) }
      }
    }
  }

  class NavigationContent {

    private var navController: NavHostController
    private var state: MutableState<Boolean>
    private var appState: AppState
    private var mainViewModel: MainViewModel
    private var context: Context

    constructor(
      navController: NavHostController,
      state: MutableState<Boolean>,
      appState: AppState,
      mainViewModel: MainViewModel,
      context: Context,
    ) {
      this.navController = navController
      this.state = state
      this.appState = appState
      this.mainViewModel = mainViewModel
      this.context = context
    }

    @Composable
      fun Content() {
      // Routes are compared by exact string. A screen whose route is not listed below gets no
      // bottom bar, so a new top-level screen must be added to this check.
      val currentRoute = navController.currentRoute()
      // The bottom bar is only shown on these routes.
      if (
        currentRoute == Route.HomeRoute.route ||
          currentRoute == Route.MyCreationsRoute.route ||
          currentRoute == Route.ArticleRoute.route ||
          currentRoute == Route.TrendingRoute.route ||
          currentRoute == Route.CategoriesRoute.route ||
          currentRoute == Route.RecentRoute.route ||
          currentRoute == Route.MainScreenRoute.route ||
          currentRoute == Route.SubFilterScreenRoute.route ||
          currentRoute == Route.SubSubFilterScreenRoute.route ||
          currentRoute == Route.MainCategoryRoute.route
      ) {
        BottomNavBar(
          currentRoute = currentRoute,
          onHomeClick = { onHomeClick(appState, navController) },
          onHelpClick = { onHelpClick(mainViewModel, context) },
          onMyCreationsClick = { onMyCreationsClick(appState, navController) },
          settingScreenActiveFlag = state,
        )
        }
    }

    /**
     * Home and My Creations both go through navigateToTopLevelDestination rather than navigating
     * on the controller directly.
     */
    private fun onHomeClick(appState: AppState, navController: NavHostController) {
      Log.i("Navigation_Log", " Home Button Callback Received ")
      appState.navigateToTopLevelDestination(navController, Screen.HOME)
    }

    private fun onHelpClick(mainViewModel: MainViewModel, context: Context) {
      mainViewModel.openFeatureScreen(context)
    }

    private fun onMyCreationsClick(appState: AppState, navController: NavHostController) {
      appState.navigateToTopLevelDestination(navController, Screen.MY_CREATIONS)
    }

    @Composable
    operator fun invoke() {
      Content()
    }
  }

  class SnackbarHostContent {

    private var snackbarHostState: SnackbarHostState

    constructor(snackbarHostState: SnackbarHostState) {
      this.snackbarHostState = snackbarHostState
    }

    @Composable
    fun Content() {
      // Only snackbars shown through this same SnackbarHostState instance appear here.
      // ShowDismissSnackbar and DismissSnackbar must receive that instance.
      SnackbarHost(hostState = snackbarHostState)
    }

    @Composable
    operator fun invoke() {
      Content()
    }
  }
}
