/*
 * Shows the template download screen, driven by a TemplateInfoViewModel built from the given
 * template details. The view model's message flow chooses the layout first: an offline error view,
 * an online error view with retry and back-to-home actions, or the normal scaffold. Inside the
 * scaffold the thumbnail card appears once the template flow holds a value, and the download flow
 * drives a progress button. When the download flow reaches Stable, the screen pops itself, copies
 * the template details into appState and moves to the personalize destination.
 */
package app.templates2

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.repository.BillingRepository
import app.dialog2.SearchComponents
import app.dialog2.errorState
import app.navigation.AppNavGraph
import app.navigation.Route
import app.navigation.Screen
import app.resources2.DrawableRes
import app.resources2.StringRes
import app.state.UiState
import app.template.DataBaseRepositoryInterface
import app.template2.TemplateInfoViewModel
import app.viewmodel.factory.TemplateUrlViewModelFactory


/**
 * The default state is remembered in this composition and handed only to the top bar; a caller can
 * pass its own to share that state with other code.
 */
@Composable
fun TemplateDownloadScreen( appState: AppState,modifier: Modifier, dataBaseRepositoryInterface: DataBaseRepositoryInterface, itemPosition:Int, templateUrl: String,
                            templateIsPremium: String, navHostController: NavHostController, billingRepositoryInterface: BillingRepository,state: MutableState<Boolean> =  remember { mutableStateOf(false)
    }) {

    val context = LocalContext.current // Obtain LocalContext
    // The factory carries every input that picks the template, including the context and billing
    // repository, so the view model can be built for this item position and URL.
    val factory = TemplateUrlViewModelFactory(
        dataBaseRepositoryInterface,
        itemPosition,
        templateUrl,
        templateIsPremium,
        context,
        billingRepositoryInterface
    )

    // viewModel(factory) only calls the factory when no TemplateInfoViewModel exists yet for the
    // current owner, so a later recomposition with different arguments keeps the first instance.
    val viewModel: TemplateInfoViewModel = viewModel(factory = factory)

    // collectAsState makes the screen recompose on every download state change, which the progress
    // and navigation branches below depend on.
    val templateState1 = viewModel.downloadStateFlow.collectAsState().value

    // Kept as the StateFlow itself, not collected; its value is read directly for the null check
    // and the flow is handed whole to ThumbnailContent.
    val templateState = viewModel.templateStateFlow

    // This message state is checked before anything else, so an error replaces the whole download
    // screen.
    val templateState2 = viewModel.messageStateFlow.collectAsState().value

    // The two error branches differ only by isNetworkAvailable; any state that is not
    // UiState.Error falls through to the normal screen.
    if(templateState2 is UiState.Error && !templateState2.isNetworkAvailable) {
        // The exit action pops back to HomeRoute with inclusive=false, so the home entry itself
        // stays on the back stack.
        ErrorView(modifier = Modifier.fillMaxSize(), retry =  {
        },title =  StringRes.stringBigE0,
            message = StringRes.stringBigJ,
            actionButtonText = StringRes.stringP,
            exitButtonText = StringRes.stringD1,
            icon = DrawableRes.drawableX,
            showButton = true,
            onExitApp = {   navHostController.popBackStack(Route.HomeRoute.route,inclusive=false,saveState=false)}
        )

    }else if( templateState2 is UiState.Error && templateState2.isNetworkAvailable) {


        // Retry only shows the error's exception through the view model's toast; backToHome pops
        // to the home route the same way as the offline branch.
        errorState(modifier = Modifier
            .fillMaxSize()
            .padding(horizontal=32.dp,vertical=0.dp),
            titleRes = StringRes.stringBigF0,
            messageRes = StringRes.stringBigJ,
            labelRes = StringRes.stringBigZ0,
            buttonRes = StringRes.stringBigY0,
            imageRes = DrawableRes.drawableX,
            onRetryButtonClick = {
                // Handle retry action here
                viewModel.showToast(context,templateState2.exception)
            },
            showButton = true,showBackLink = true,backTextRes = StringRes.stringI,backToHome={
                // Handle error action here
                navHostController.popBackStack(Route.HomeRoute.route,inclusive=false,saveState=false)
            })

    }else {

        // In the top bar, back pops this screen only when cancelJobIfActive returns true;
        // otherwise the press leaves the screen in place.
        Scaffold(
            topBar = {

                SearchComponents.topBar(
                    stringResource(StringRes.stringBigO0),
                    onBack = {
                        if (viewModel.cancelJobIfActive())
                            navHostController.popBackStack()

                    },
                    state = state
                )

            },
            content = { paddingValues ->

                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(paddingValues),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        // The card is drawn only while the template flow holds a value, which
                        // ThumbnailContent needs because it unwraps that value with !!.
                        if (templateState.value != null) {

                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(15.dp)
                                    .shadow(
                                        elevation = 4.dp,
                                        shape = RoundedCornerShape(4.dp)
                                    ),
                                shape = RoundedCornerShape(8.dp)
                            ) {

                                // with supplies ThumbnailContent as the dispatch receiver, while
                                // the Card's ColumnScope supplies the extension receiver that
                                // drawThumbnail needs.
                                with(ThumbnailContent(templateState)) { drawThumbnail() }
                            }

                        }
                    }

                    // Any state other than Stable or Loading shows no progress button.
                    when (templateState1) {

                        is UiState.Stable -> {

                            Log.i("templateDownloadingState","Stable ")

                            // The route check stops this block from navigating again on later
                            // recompositions once the personalize screen is the current route.
                            if(AppNavGraph.currentRoute(navHostController) != Route.PersonalizeScreenRoute.route){
                                // The local template is loaded first so that localTemplateId can
                                // be copied into appState a few steps later.
                                viewModel.loadLocalizedTemplate(itemPosition)

                                // Pops the current top entry, then sets all appState fields before
                                // navigateToTopLevelDestination is called.
                                navHostController.popBackStack()
                                appState.previewTemplateId = viewModel.localTemplateId
                                appState.templateUrl = templateUrl
                                appState.isPremium = templateIsPremium
                                appState.bottomBarState = null
                                appState.fromServer = "1"

                                appState.navigateToTopLevelDestination(navHostController, Screen.PERSONALIZE)
                            }

                            // On Stable the button shows a fixed "100 %" and its click does
                            // nothing.
                            SearchComponents.actionButton("100 %",{

                            },
                                modifier = Modifier.padding(horizontal=30.dp, vertical = 25.dp),
                                height=40.dp
                            )
                        }

                        is UiState.Loading ->
                        {

                            // The percent is capped for display, so 120 shows "100 %" and 45 shows
                            // "45 %".
                            val progressText = if(templateState1.percent > 100) "100 %" else "${templateState1.percent} %"
                            SearchComponents.actionButton(progressText,{

                            },
                                modifier = Modifier.padding(horizontal=30.dp, vertical = 25.dp),
                                height=40.dp
                            )

                        }

                        else -> {

                        }
                    }
                }
            }
        )
    }


}
