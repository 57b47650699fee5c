/*
 * Builds the app's main Compose screen: a modal navigation drawer around either a loading view or,
 * once the view model reports success, an optional banner ad above a Scaffold with a bottom bar,
 * snackbars, a floating action row and the navigation content. MainScreen owns the shared state
 * (drawer state, snackbar host, the expanded and drawerOpen flags, the nav controller). It hands
 * these same objects to the small classes nested in MainComposables, which store their constructor
 * arguments and render or act when invoked. Screen state, the premium dialog flag and the
 * subscription flag come from MainViewModel flows, while AppState supplies a network status that
 * drives snackbars. Back presses on the Home route go to a BackHandler that shows a dialog, closes
 * the drawer or finishes the Activity, depending on state.
 */
package app.templates2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.ads.AdManager
import app.ads.BannerAdController
import app.billing2.BillingRepositoryImpl
import app.dialog2.SearchComponents
import app.file.DrawableIds
import app.navigation.AppNavGraph
import app.navigation.Route
import app.navigation.Screen
import app.resources2.DrawableRes
import app.resources2.StringRes
import app.state.UiState
import app.template.DataBaseRepositoryInterface
import app.template2.MainViewModel
import app.templates2.MainComposables.CloseDrawerAction
import app.templates2.MainComposables.CloseDrawerOnBack
import app.templates2.MainComposables.CreationsIconContent
import app.templates2.MainComposables.CreationsTitleContent
import app.templates2.MainComposables.HomeIconContent
import app.templates2.MainComposables.HomeTitleContent
import app.templates2.MainComposables.NavigationContent
import app.templates2.MainComposables.ShowSnackbarOnState
import app.templates2.MainComposables.SnackbarHostContent
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Namespace for small classes that take their inputs in the constructor. Each exposes either a
 * composable Content, reached through invoke(), or a suspend invoke that acts on a drawer or
 * snackbar host. Callers build a fresh instance on each composition, as in
 * HomeIconContent(currentRoute)().
 */
class MainComposables {
  companion object {
    /**
     * Returns the state's current value; when called from a composable, this read subscribes that
     * scope to recompose on change.
     */
    fun isFlagSet(state: State<Boolean>): Boolean = state.value

    /**
     * Delegates to the Context.findActivity extension at the end of this file, so it throws
     * IllegalStateException when no Activity is found in the wrapper chain.
     */
    fun findActivity(context: Context): Activity = context.findActivity()
  }

  /**
   * Bottom bar icon for Home. It is tinted primary when the route given at construction equals the
   * Home route, and secondary otherwise.
   */
  class HomeIconContent {

    /**
     * Fixed at construction, so a given instance always renders the same tint.
     */
    private var currentRoute: String = ""

    constructor(currentRoute: String) {
      this.currentRoute = currentRoute
    }

    @Composable
    fun Content() {
      // The 2dp padding sits inside the 24dp size, so the painter is drawn in a 20dp square.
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

    /**
     * Lets callers write HomeIconContent(route)() in place of calling Content().
     */
    @Composable
    operator fun invoke() {
      Content()
    }
  }

  /**
   * Home label that changes both colour and size when selected: displaySmall on the Home route,
   * headlineSmall elsewhere.
   */
  class HomeTitleContent {

    private var currentRoute: String = ""

    constructor(currentRoute: String) {
      this.currentRoute = currentRoute
    }

    @Composable
    fun Content() {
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

  /**
   * Same as the Home icon, but keyed to the My Creations route and its own drawable.
   */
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

  /**
   * My Creations label; like HomeTitleContent, it switches colour and typography on its own route.
   */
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

  /**
   * Closes the stored drawer. DrawerState.close suspends until the animation ends, so MainScreen
   * runs it inside coroutineScope.launch and its click handlers return before the drawer has
   * finished closing.
   */
  class CloseDrawerAction {

    private var state: DrawerState

    constructor(state: DrawerState) {
      this.state = state
    }

    suspend fun invoke(scope: CoroutineScope) {
      state.close()
    }
  }

  /**
   * Behaves like CloseDrawerAction; MainScreen uses it in the drawer's last menu callback.
   */
  class CloseDrawerOnBack {

    private var state: DrawerState

    constructor(state: DrawerState) {
      this.state = state
    }

    suspend fun invoke(scope: CoroutineScope) {
      state.close()
    }
  }

  /**
   * Shows the message from string resources with a Dismiss action label, using the context stored
   * at construction to resolve it.
   */
  class ShowDismissSnackbar {

    private var snackbarHostState: SnackbarHostState
    private var context: Context

    constructor(snackbarHostState: SnackbarHostState, context: Context) {
      this.snackbarHostState = snackbarHostState
      this.context = context
    }

    suspend fun invoke(scope: CoroutineScope) {
      // With an action label and no explicit duration, material3 defaults to an indefinite
      // snackbar. The call therefore suspends until the action is tapped or the snackbar is
      // dismissed, for example by DismissSnackbar.
      snackbarHostState.showSnackbar(
        context.getString(StringRes.snackbarMessage),
        actionLabel = "Dismiss",
      )
    }
  }

  /**
   * Hides whatever snackbar the shared host is showing at the moment invoke runs.
   */
  class DismissSnackbar {

    private var snackbarHostState: SnackbarHostState

    constructor(snackbarHostState: SnackbarHostState) {
      this.snackbarHostState = snackbarHostState
    }

    suspend fun invoke(scope: CoroutineScope) {
      // currentSnackbarData is null when nothing is on screen, and then the call does nothing;
      // only the snackbar currently shown is dismissed.
      snackbarHostState.currentSnackbarData?.dismiss()
    }
  }

  /**
   * Maps a boolean state to snackbar visibility: true shows the Dismiss snackbar, false dismisses
   * the current one. MainScreen passes its network status state here.
   */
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

    // Shows or dismisses the snackbar from a launched coroutine, depending on the state's value.
    suspend fun invoke(scope: CoroutineScope) {
      // The value is read once per invoke, so a later change needs another invoke; MainScreen's
      // effect key provides that.
      if (showDismiss.value) {
        // The launched job is a child of the caller's scope. invoke returns at once, without
        // waiting for the snackbar to close, and cancelling the caller cancels it.
        scope.launch { ShowDismissSnackbar(snackbarHostState, context).invoke(this) }
      } else {
        // This job runs in a new Main-dispatcher scope, not the caller's, so it is not cancelled
        // when the calling effect is cancelled or restarted.
        CoroutineScope(Dispatchers.Main).launch { DismissSnackbar(snackbarHostState).invoke(this) }
      }
    }
  }

  /**
   * Bottom bar host. It holds the nav controller, scroll flag, app state, view model and context,
   * renders BottomNavBar only on a fixed set of routes, and wires the three buttons to navigation
   * or the view model.
   */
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
      // On any route outside the list below, nothing is emitted and the Scaffold's bottom bar slot
      // stays empty.
      val currentRoute = AppNavGraph.currentRoute(navController)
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
        // state goes in as isScrollingDown. MainScreen passes its expanded flag here, the same
        // object it gives to FabRowContent and AppScaffoldContent.
        BottomNavBar(
          currentRoute = currentRoute,
          onHomeButtonClicked = { onHomeClick(appState, navController) },
          onPlusButtonClicked = { onHelpClick(mainViewModel, context) },
          onMyCreationButtonClicked = { onMyCreationsClick(appState, navController) },
          isScrollingDown = state,
        )
        }
    }

    /**
     * Logs, then asks AppState to navigate to the Home top-level destination; the parameters
     * receive the same objects held in the fields.
     */
    private fun onHomeClick(appState: AppState, navController: NavHostController) {
      Log.i("Navigation_Log", " Home Button Callback Received ")
      appState.navigateToTopLevelDestination(navController, Screen.HOME)
    }

    /**
     * The plus button passes the stored context to the view model's openFeatureScreen.
     */
    private fun onHelpClick(mainViewModel: MainViewModel, context: Context) {
      mainViewModel.openFeatureScreen(context)
    }

    /**
     * Navigates to the My Creations top-level destination through AppState, in the same way as the
     * Home button.
     */
    private fun onMyCreationsClick(appState: AppState, navController: NavHostController) {
      appState.navigateToTopLevelDestination(navController, Screen.MY_CREATIONS)
    }

    @Composable
    operator fun invoke() {
      Content()
    }
  }

  /**
   * Wraps SnackbarHost so the Scaffold slot shows the messages that MainScreen's effects send to
   * the shared SnackbarHostState.
   */
  class SnackbarHostContent {

    private var snackbarHostState: SnackbarHostState

    constructor(snackbarHostState: SnackbarHostState) {
      this.snackbarHostState = snackbarHostState
    }

    @Composable
    fun Content() {
      SnackbarHost(hostState = snackbarHostState)
    }

    @Composable
    operator fun invoke() {
      Content()
    }
  }
}

/**
 * Full-screen loading view: a centred 150dp image, and pinned to the bottom the message above a
 * 300dp progress bar that shows percent as both fill and text. MainScreen shows it while the UI
 * state is Loading.
 */
@Composable
fun LoadingScreen(percent: Int, message: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(DrawableIds.drawableIdBigB),
            alignment = Alignment.Center,
            contentDescription = null,
            modifier = Modifier.size(150.dp).align(Alignment.Center)
        )
        Column(
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 8.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(text = message, fontSize = 15.sp)
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The caller's 18dp height comes before ProgressBar's own 16dp in the modifier
                // chain, so it fixes the bar at 18dp; the clip rounds the track and the fill
                // together.
                ProgressBar(
                    modifier = Modifier.clip(RoundedCornerShape(10.dp)).height(18.dp),
                    width = 300.dp,
                    color = MaterialTheme.colorScheme.secondary,
                    foregroundColor =
                        Brush.horizontalGradient(
                            listOf(
                                MaterialTheme.colorScheme.tertiary,
                                MaterialTheme.colorScheme.onTertiary,
                            ),
                        ),
                    percent = percent,
                    showPercent = true,
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
    }
}
    /**
     * Root screen. It collects view model and network flows as state, shows the premium dialog
     * while its flag is set, handles back presses on Home, posts network snackbars, and builds the
     * drawer around content chosen by the UI state. Drawer gestures are switched by the drawerOpen
     * flag and by the current route.
     */
    @Composable
    fun MainScreen(
        databaseRepository: DataBaseRepositoryInterface,
        appState: AppState,
        bannerAd: MutableState<BannerAdController?>,
        viewModel: MainViewModel = hiltViewModel(),
        billingRepository: BillingRepositoryImpl,
        isPremium: Boolean
    ) {

        val context = LocalContext.current
        val navController = rememberNavController()
        val scaffoldState = rememberScaffoldState()
        // A composition-bound scope used for every drawer close launched from clicks and effects
        // in this function.
        val coroutineScope = rememberCoroutineScope()
        // The snackbar host shared by the Scaffold slot, the network effect below and
        // ShowSnackbarOnState.
        val scaffoldState3 = remember { SnackbarHostState() }
        val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
        // Written by the two effects at the end and passed to AppDrawer as gesturesEnabled.
        val drawerGesture = remember { mutableStateOf(true) }
        val backPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        // Passed to the bottom bar as its scroll flag and to the FAB row and scaffold content, so
        // all three share one object.
        val expanded = remember { mutableStateOf(false) }
        val drawerOpen = remember { mutableStateOf(false) }
        val loadingUi = remember { mutableStateOf(false) }
        // Decides which branch the drawer content renders.
        val uiState = viewModel.uiStateFlow.collectAsState()
        val networkConnection = appState.networkStatus.collectAsStateWithLifecycle()
        // initial = false covers the time before the subscription flow first emits.
        val subscribedState = viewModel.subscriptionFlow.collectAsState(initial = false)
        // Holds the negation of appState.offlineState and is given to the FAB row.
        val isOffline = remember { derivedStateOf { !appState.offlineState } }

        Log.i(
            "Network_Connection",
            " isOffline " + networkConnection + " ",
        )

        // Collecting here recomposes MainScreen when the premium flag changes. While the flag is
        // true the dialog stays up, and both buttons clear it through hidePremiumDialog.
        if (viewModel.premiumState.collectAsState().value) {
            // Dismissing the dialog sends a back press to the Activity's dispatcher. On Home that
            // reaches the BackHandler below while the flag is still set, so with the drawer closed
            // the Activity finishes.
            SearchComponents.alertDialog(
                title = stringResource(StringRes.stringBigP),
                message = stringResource(StringRes.stringBigQ),
                negativeText = stringResource(StringRes.stringS0),
                positiveText = stringResource(StringRes.stringC2),
                onPositiveClick = {
                   viewModel.hidePremiumDialog()
                },
                onNegativeClick = {
                   viewModel.hidePremiumDialog()
                },
                onDismissRequest = {
                    backPressedDispatcher?.onBackPressed()
                },
                fullScreen = false
            )
        }
        // exit dialoge
        BackHandler(enabled = AppNavGraph.currentRoute(navController) == Route.HomeRoute.route) {
            // Branch order matters. On Home with the dialog hidden and the drawer closed, the
            // first back shows the dialog. With the drawer open, the first branch fails and the
            // drawer closes. With the dialog up and the drawer closed, the Activity finishes.
            when {
                !viewModel.premiumState.value && drawerState.isClosed -> {
                    viewModel.showPremiumDialog()
                }

                drawerState.isOpen -> {
                    coroutineScope.launch {
                        CloseDrawerOnBack2(drawerState).invoke(this) }
                }

                else -> {
                    // Uses the extension at the end of the file, which throws if no Activity is in
                    // the context's wrapper chain.
                    context.findActivity().finish()
                }
            }
        }

        // Runs on first composition and restarts whenever the network value changes. A true value
        // shows the literal message and suspends until it leaves the screen. Any other value
        // launches ShowNetworkOnSnackbar in a new Main scope, which is not cancelled when this
        // effect restarts or leaves composition.
        LaunchedEffect(networkConnection.value) {
            if (networkConnection.value == true) {
                scaffoldState3.showSnackbar("Network is Off")
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                      ShowNetworkOnSnackbar(
                        scaffoldState = scaffoldState,
                        snackbarHost = scaffoldState3
                    ).invoke(this)
                }
            }
        }

        // Passed on as the drawer sheet's isSelected flag.
        val isSubscribed = subscribedState.value
        // The five unnamed lambdas bind by position, in order, to onRatingMenuOptionClicked,
        // onHelpMenuOptionClicked, onPrivacyPolicyMenuOptionClicked, onShareAppMenuOptionClicked
        // and onMoreAppMenuOptionClicked. Each one launches a drawer close and then calls the view
        // model at once, without waiting for the close.
        AppDrawer(
            isSubscribed = isSubscribed,
            drawerState = drawerState,
            scope = coroutineScope,
            gesturesEnabled = drawerGesture.value,
            onPremiumMenuOptionClicked = {
                coroutineScope.launch {
                    // The close runs in a launched coroutine, so the template fields and the
                    // navigation below are set in the same click, before the drawer finishes
                    // closing.
                    CloseDrawerOnNav(drawerState).invoke(this)
                }
                appState.templateUrl = "temp"
                appState.premiumTemplateId = "-1"
                appState.navigateToTopLevelDestination(
                    navController,
                    Screen.PREMIUM,
                )
            },
            {
                coroutineScope.launch {
                    CloseDrawerOnTap(drawerState).invoke(this)
                }
                viewModel.openSettings(context)
            },
            {
                coroutineScope.launch {
                    CloseDrawerOnSelect(drawerState).invoke(this)
                }
                viewModel.openEditor(context)
            },
            {
                coroutineScope.launch {
                    CloseDrawerOnDismiss(drawerState).invoke(this)
                }
                viewModel.openTemplates(context)
            },
            {
                coroutineScope.launch {
                    CloseDrawerAction(drawerState).invoke(this)
                }
                viewModel.openPremium(context)
            },
            {
                coroutineScope.launch {
                    CloseDrawerOnBack(drawerState).invoke(this)
                }
                viewModel.openGallery(context)
            },
            content = {
                val state: UiState = uiState.value
                when (state) {
                    is UiState.Loading -> {
                        // Set true on each composition in Loading, and false in Success and Error.
                        loadingUi.value = true
                        LoadingScreen(
                            percent = state.percent,
                            message = state.message,
                        )
                    }

                    is UiState.Success -> {
                        loadingUi.value = false
                        // Keyed on the network value, so it runs when Success first appears and
                        // again on every network change while Success stays on screen; leaving
                        // Success cancels it. A true value here and in the effect above queues two
                        // snackbars on one host, shown one after the other.
                        LaunchedEffect(networkConnection.value) {
                           ShowSnackbarOnState(
                                showDismiss = networkConnection,
                                snackbarHostState = scaffoldState3,
                                context = context
                            ).invoke(this)
                        }
                        Column {
                            // show banner ads
                            if (VideoInvitationApplication.instance != null &&
                                !VideoInvitationApplication.instance!!.isPremium &&
                                VideoInvitationApplication.instance!!.ads != null
                            ) {
                                AdBanner(modifier = Modifier.fillMaxWidth(), VideoInvitationApplication.instance!!.ads!!, bannerAd)
                            }
                            // The same expanded, drawerOpen, drawer state and scope objects go to
                            // the slots below, so changes made inside the FAB row or the scaffold
                            // content are seen by the bottom bar and by the effects in this
                            // function.
                            Scaffold(
                                modifier = Modifier.background(Color.White),
                                bottomBar = {
                                    NavigationContent(
                                        navController,
                                        expanded,
                                        appState,
                                        viewModel,
                                        context,
                                    )()
                                },
                                snackbarHost = {
                                    SnackbarHostContent(scaffoldState3)()
                                },
                                floatingActionButton = {
                                    FabRowContent(
                                        navController,
                                        isOffline,
                                        appState,
                                        expanded,
                                        viewModel,
                                        context,
                                    ).renderFabRow()
                                },
                                content = { padding ->
                                    AppScaffoldContent(
                                        appState = appState,
                                        navController = navController,
                                        dataBaseRepository = databaseRepository,
                                        expanded,
                                        drawerOpen,
                                        billingRepository,
                                        context,
                                        viewModel,
                                        coroutineScope,
                                        drawerState,
                                        isPremium
                                    ).composeContent(padding)
                                },
                            )
                        }
                    }

                    is UiState.Error -> {
                        // Error renders no drawer content; only this flag is written.
                        loadingUi.value = false
                    }

                    else -> {}
                }
            }
        )
        // While drawerOpen is true, drawer gestures are off and CloseDrawerOnClick is launched
        // with the drawer state; when it turns false, gestures are switched back on.
        LaunchedEffect(drawerOpen.value) {
            drawerGesture.value = !drawerOpen.value
            if (drawerOpen.value) {
                coroutineScope.launch {
                    CloseDrawerOnClick(drawerState).invoke(this)
                }
            }
        }

         // Observes the back stack, so a route change recomposes this function and restarts the
         // effect below.
         val backStackEntry = navController.currentBackStackEntryAsState()
         val route = backStackEntry.value?.destination?.route
         LaunchedEffect(route) {
            // The last write wins against the effect above. Going from Home to My Creations turns
            // gestures off, and returning to Home turns them on even if drawerOpen is still true.
            drawerGesture.value = backStackEntry.value?.destination?.route == Route.HomeRoute.route
        }
    }

    /**
     * Wraps content in a ModalNavigationDrawer whose sheet, built by DrawerSheetContent, receives
     * the six menu callbacks, the drawer state and the scope; gesturesEnabled controls opening and
     * closing by swipe.
     */
    @Composable
    fun AppDrawer(
        isSubscribed: Boolean,
        drawerState: DrawerState,
        scope: CoroutineScope,
        gesturesEnabled: Boolean,
        onPremiumMenuOptionClicked: () -> Unit,
        onRatingMenuOptionClicked: () -> Unit,
        onHelpMenuOptionClicked: () -> Unit,
        onPrivacyPolicyMenuOptionClicked: () -> Unit,
        onShareAppMenuOptionClicked: () -> Unit,
        onMoreAppMenuOptionClicked: () -> Unit,
        content: @Composable () -> Unit,
    ) {

        // The sheet is capped at 80% of the screen width, for example 320dp on a 400dp-wide
        // screen.
        val screenWidth = LocalConfiguration.current.screenWidthDp.dp
        ModalNavigationDrawer(
            drawerContent = {
                ModalDrawerSheet(
                    modifier =
                        Modifier
                            .widthIn(
                                max = screenWidth * 0.8f,
                            ).background(Color.White),
                    drawerContainerColor = Color.White,
                    drawerContentColor = Color.White,
                ) {
                    // with runs renderDrawerSheet on a fresh DrawerSheetContent, built each time
                    // the sheet composes.
                    with(DrawerSheetContent(
                        coroutineScope = scope,
                        drawerState = drawerState,
                        onPremiumMenuOptionClicked = onPremiumMenuOptionClicked,
                        isSelected = isSubscribed,
                        onRatingMenuOptionClicked = onRatingMenuOptionClicked,
                        onHelpMenuOptionClicked = onHelpMenuOptionClicked,
                        onPrivacyPolicyMenuOptionClicked = onPrivacyPolicyMenuOptionClicked,
                        onShareAppMenuOptionClicked = onShareAppMenuOptionClicked,
                        onMoreAppMenuOptionClicked = onMoreAppMenuOptionClicked,
                    )) { renderDrawerSheet() }
                }
            },
            modifier = Modifier.fillMaxWidth().fillMaxHeight().background(MaterialTheme.colorScheme.onPrimary),
            drawerState = drawerState,
            gesturesEnabled = gesturesEnabled,
            content = content,
        )
    }
    // Composable to show an ad banner
    @Composable
    fun AdBanner(
        modifier: Modifier = Modifier,
        ad: AdManager,
        bannerAd: MutableState<BannerAdController?>,
    ) {
        // Remembered, so loadBannerAd runs once each time this AdBanner enters composition;
        // re-entering, for instance after leaving Success and coming back, loads the ad again.
        val bannerAdLoaded = remember { mutableStateOf(false) }
        // FrameLayout as a container for the banner ad
        AndroidView(
            factory = { context ->
                FrameLayout(context).apply {
                    // Full width, with a height that follows the ad view placed inside.
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                        )
                }
            },
            modifier = modifier,
            update = { adViewContainer ->
                if (!bannerAdLoaded.value) {
                    Log.d("AdViewContainer1", "Ad object is not null")
                    // Stores the returned controller in the caller's state. Writing bannerAdLoaded
                    // next makes update run again, and that run takes the else branch and only
                    // logs.
                    bannerAd.value = ad.loadBannerAd(adViewContainer, 1, true)
                    bannerAdLoaded.value = true
                } else {
                    Log.d("AdViewContainer1", "Ad object is null or already loaded")
                }
            },
        )
    }
    /**
     * Three-item bar in a 48dp column. Home and My Creations are selected by route and use
     * route-aware icons and labels, while the middle plus item is never selected and has no label.
     */
    @Composable
    fun BottomNavBar(
        currentRoute: String,
        onHomeButtonClicked: () -> Unit,
        onPlusButtonClicked: () -> Unit,
        onMyCreationButtonClicked: () -> Unit,
        modifier: Modifier = Modifier,
        isScrollingDown: MutableState<Boolean>,
    ) {
        // Animates toward 0dp while isScrollingDown is true and toward 50dp otherwise, over 300ms.
        animateDpAsState(
            targetValue = if (isScrollingDown.value) 0.dp else 50.dp,
            animationSpec = tween(durationMillis = 300),
        )
        Column(
            modifier = modifier.height(48.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            BottomNavigation(
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally),
                backgroundColor = MaterialTheme.colorScheme.onPrimary,
            ) {
                // Equal weights on the three items split the bar width in thirds.
                BottomNavigationItem(
                    selected = currentRoute == Route.HomeRoute.route,
                    onClick = {
                        Log.i(
                            "Navigation_Log",
                            " Home Button Clicked ",
                        )
                        onHomeButtonClicked()
                    },
                    icon = {
                        HomeIconContent(currentRoute)()
                    },
                    modifier = Modifier.weight(weight = 1f),
                    label = {
                        HomeTitleContent(currentRoute)()
                    },
                )
                // The plus between the two opens the creation hub (AppHomeActivity).
                BottomNavigationItem(
                    selected = false,
                    onClick = { onPlusButtonClicked() },
                    icon = { Icon(Icons.Default.Add, "Plus", tint = MaterialTheme.colorScheme.primary) },
                    modifier = Modifier.weight(weight = 1f),
                )
                // Selected only on the My Creations route; the click goes straight to the caller's
                // callback.
                BottomNavigationItem(
                    selected = currentRoute == Route.MyCreationsRoute.route,
                    onClick = { onMyCreationButtonClicked() },
                    icon = {
                        CreationsIconContent(currentRoute)()
                    },
                    modifier = Modifier.weight(weight = 1f),
                    label = {
                        CreationsTitleContent(currentRoute)()
                    },
                )
            }
        }
    }
    /**
     * Horizontal bar: a track of the given width and 16dp height filled with color, a foreground
     * box whose width is percent of that width, and an optional centred percent label.
     */
    @Composable
    fun ProgressBar(
        modifier: Modifier = Modifier,
        width: androidx.compose.ui.unit.Dp,
        color: Color,
        foregroundColor: Brush,
        percent: Int,
        showPercent: Boolean,
    ) {
        Box(
            modifier = modifier.width(width).height(16.dp).background(color),
        ) {
            // The fill is linear in percent: 45 with a width of 300dp gives 0.45 × 300 = 135dp.
            // Callers keep percent within 0..100, since the value is not clamped here.
            val progressWidth = (percent / 100f) * width
            Box(
                modifier =
                    Modifier
                        .width(progressWidth)
                        .fillMaxHeight()
                        .background(foregroundColor),
            )
            // The label is white bold 12sp text, so it is drawn over both the fill and the track.
            if (showPercent) {
                Text(
                    text = "$percent%",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }

    // Walks the wrapped contexts until an Activity is found
    fun Context.findActivity(): Activity {
        // An Activity is itself a ContextWrapper, so the check inside the loop catches it;
        // otherwise the loop unwraps one level through baseContext. A context that is not a
        // ContextWrapper ends the loop and reaches the throw below.
        var context = this
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        throw IllegalStateException("no activity")
    }
