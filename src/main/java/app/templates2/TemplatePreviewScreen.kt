/*
 * Shows a preview of one template and routes the preview's callbacks to navigation, purchase and
 * an error dialog. A view model keyed by the template id supplies flows for subscription,
 * consumable, dialog, premium and progress state, and each is collected as Compose state. When
 * progress is Success, a top bar and an AndroidView are composed, and the AndroidView hosts a
 * TemplatePreviewView that is bound once to the view model's dataModel. A remembered
 * PlaybackController receives callbacks from the view. A lifecycle observer defers and resumes
 * view updates and destroys the view on dispose. The remembered templatePreviewView state links
 * the Success branch, the observer, clean() and onDispose, and it stays null until Success first
 * composes.
 */
package app.templates2

import android.util.Log
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.billing2.BillingRepositoryImpl
import app.dialog2.SearchComponents
import app.model2.AiFieldDataTable
import app.navigation.Screen
import app.resources2.StringRes
import app.state.UiState
import app.template.DataBaseRepositoryInterface
import app.template2.TemplatePreviewViewModel
import app.viewmodel.factory.PremiumViewModelFactory
import com.fennotro.openglpresenter.OpenGL.View.PlaybackController
import com.fennotro.openglpresenter.OpenGL.View.PreviewHost
import com.fennotro.openglpresenter.OpenGL.View.TemplatePreviewView

/**
 * templateIsPremium is a String passed as is to the factory, templateUrl is only stored in
 * appState before premium navigation, and aiFormDataModel may be null and is forwarded to
 * bindTemplate.
 */
@Composable
fun templatePreviewContent(
    appState: AppState,
    modifier: Modifier = Modifier,
    navController: NavController,
    dataBaseRepositoryInterface: DataBaseRepositoryInterface,
    templateId: Int,
    templateIsPremium: String,
    templateUrl: String,
    aiFormDataModel: AiFieldDataTable?,
    billingRepository: BillingRepositoryImpl,
) {

    Log.i("TemplatePreviewListener", "templateIsPremium $templateIsPremium")

    val context = LocalContext.current

    var templatePreviewView: TemplatePreviewView? by remember { mutableStateOf<TemplatePreviewView?>(null) }

    // A new factory is built on every recomposition, but viewModel only uses it when no instance
    // exists yet for this key in the current store owner.
    val factory = PremiumViewModelFactory(dataBaseRepositoryInterface, billingRepository, templateId,templateIsPremium,billingRepository)

    // Keying by templateId.toString() gives each template id its own instance within the same
    // owner, so template 7 and template 8 never share preview state.
    val templatePreviewViewModel = viewModel<TemplatePreviewViewModel>(
        key = templateId.toString(),
        factory = factory
    )
    // Both flows report false until their first emission. The delegated State objects are read at
    // call time, so insertItem and the resume handler see current values.
    val templatePreview by templatePreviewViewModel.subscriptionFlow
        .collectAsState(initial = false)

    val isConsumable by templatePreviewViewModel.consumableFlow
        .collectAsState(initial = false)

    // One-shot guard that stops bindTemplate from running again on recomposition.
    val isActivityVisible = remember { mutableStateOf(false) }
    val negativeButtonVisible = remember { mutableStateOf(false) }


    // Comparing with true treats a null value like false.
    val dialogVisible by templatePreviewViewModel.dialogVisibleStateFlow.collectAsState()

    // Only onDismiss clears the dialog flag and pops the back stack, because both button callbacks
    // are empty.
    if (dialogVisible == true) {
        SearchComponents.alertDialog(
            stringResource(StringRes.errorDialogTitle),
            stringResource(StringRes.errorDialogMessage),
            "",
            stringResource(StringRes.errorDialogButton),
            onPositiveClick = {

            },
            onNegativeClick = {

            },
            onDismissRequest = {
                templatePreviewViewModel.hideDialog()
                navController.popBackStack()
            },
            withNegative = true,
            fullScreen = false,
        )
    }


    // Created once for this composition, so the callbacks keep the navController, context and
    // appState captured at first composition.
    val bridgeInterface = remember {
        object : PlaybackController {

            /**
             * Pops the back stack and always reports true.
             */
            override fun isReady(): Boolean {
                Log.i("TemplatePreviewListener", "Cancelled clicked")
                navController.popBackStack()
                return true
            }

            /**
             * Only logs; the arguments are ignored.
             */
            override fun setViewport(value: Int, width: Int) {
                Log.i("TemplatePreviewListener", "Template ID updated: $value, Server ID: $width")

            }

            /**
             * Logs and always returns false.
             */
            override fun setMuted(muted: Boolean): Boolean {
                Log.i("TemplatePreviewListener", "Mute preference changed to: $muted")
                return false
            }

            override fun pause() {
                Log.i("TemplatePreviewListener", "Preview begin")
            }

            override fun play() {
                Log.i("TemplatePreviewListener", "Loading success")

            }

            /**
             * Sets the view model's dialog flag, which recomposes this function and shows the
             * alert dialog above.
             */
            override fun setSource(error: String) {
                Log.i("TemplatePreviewListener", "Loading failed: $error")
                templatePreviewViewModel.onDialogRequested()
            }

            override fun insertItem(selectedTemplateId: Int, selectedServerId: AiFieldDataTable, selectedTemplateUUID: Boolean,selectedTemplateSubscription: Boolean): Boolean {

                Log.i(
                    "TemplatePreviewListener",
                    "Open template clicked for ID: $selectedTemplateId ${selectedTemplateSubscription}"
                )
                // Example: no subscription (false), not consumable (false) and a subscription
                // template (true) stores the id and URL in appState and opens the premium screen.
                // If any of the three differs, for instance the user already subscribes,
                // startPurchase runs and the screen is popped.
                if (!templatePreview && !isConsumable && selectedTemplateSubscription ) {
                    // Written before navigating, as a string, for the premium destination to read
                    // from appState.
                    appState.premiumTemplateId = selectedTemplateId.toString()
                    appState.templateUrl = templateUrl
                    appState.navigateToTopLevelDestination(navController, Screen.PREMIUM)
                } else {
                    templatePreviewViewModel.startPurchase(context, selectedTemplateId, selectedServerId,selectedTemplateUUID,selectedTemplateSubscription)
                    navController.popBackStack()
                }
                return true
            }

        }
    }

    // Read only by the single bindTemplate call, so later changes do not reach an already bound
    // view.
    val premiumState by templatePreviewViewModel.premiumStateFlow.collectAsState()

    val lifecycleOwner = LocalLifecycleOwner.current
    // Pauses and resumes the preview with the lifecycle and re-checks consumable templates on resume.
    DisposableEffect(lifecycleOwner) {
        // Both branches use safe calls because the view is null until the Success branch composes.
        val positionUpdater = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    Log.i("TemplatePreviewListener", "ON Pause" + templatePreviewView)
                    templatePreviewView?.beginDeferredUpdates()
                }

                Lifecycle.Event.ON_RESUME -> {
                    Log.i("TemplatePreviewListener", "On Resume " + templatePreviewView)
                    templatePreviewView?.endDeferredUpdates()
                    // The result of isTemplateAvailable only decides whether a second log line is
                    // written.
                    if (isConsumable) {
                        Log.i("hgisPremium", "Consume Value template id $templateId")
                        if (templatePreviewViewModel.isTemplateAvailable(templateId)) {
                            Log.i("hgiSPremium", "Consume Value template id $templateId")
                        }
                    }
                }

                else -> {}
            }
        }
        // Keyed on lifecycleOwner, so a new owner disposes this effect (removing the observer and
        // destroying the view) before a new observer is registered.
        lifecycleOwner.lifecycle.addObserver(positionUpdater)
        onDispose {
            Log.i("TemplatePreviewListener", "on Dispose" + templatePreviewView)
            lifecycleOwner.lifecycle.removeObserver(positionUpdater)
            // clean() also destroys the view, so leaving through the top bar calls destroy once
            // there and again when this effect is disposed.
            templatePreviewView?.destroy()
        }
    }

    // Only Success renders anything; Error, Loading and Stable compose nothing.
    val templatePreviewState by templatePreviewViewModel.progressStateFlow.collectAsState()
    Log.i("templatePreviewView_state", " $templatePreviewState")
    Log.i("templatePreviewView_aiFormDataModel2", " $aiFormDataModel")

    when (templatePreviewState) {
        is UiState.Success -> {
            Log.i("templatePreviewView_state", " success")
            // Read directly rather than from a flow, so a null model leaves the view hosted but
            // never bound, and only a later recomposition can bind it.
            val model = templatePreviewViewModel.dataModel
            // Passed as the top bar's onBack; it tears down the view before leaving the screen.
            fun clean() {
                templatePreviewView?.destroy()
                navController.popBackStack()
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                SearchComponents.topBar(
                    title = stringResource(StringRes.templatePreviewTitle),
                    onBack = ::clean,
                    state = negativeButtonVisible
                )

                Box(
                    modifier = modifier
                        .fillMaxWidth()
                        .background(color = MaterialTheme.colorScheme.surface),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Remembered so AndroidView's factory and TemplatePreviewView share the same
                    // FrameLayout across recompositions. Its height wraps content. A PreviewHost, as on
                    // the personalize screen, refits the template once the host is laid out (the
                    // view sizes it when bound, before the host has a size).
                    val frameLayout = remember {
                        PreviewHost(context).apply {
                            layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            )
                        }
                    }
                    // Built over the remembered host and the remembered bridgeInterface, so the
                    // view's callbacks reach the PlaybackController above.
                    val container = remember { TemplatePreviewView(context, frameLayout, bridgeInterface,false) }
                    // Assigned on every composition of the Success branch, so the lifecycle
                    // observer, clean() and onDispose can reach the view through this remembered
                    // state; until that branch first composes it is null and their calls are skipped.
                    templatePreviewView = container
                    // The factory hands AndroidView the already remembered host instead of
                    // creating a new view.
                    AndroidView(
                        factory = { frameLayout },
                        modifier = Modifier.fillMaxWidth().fillMaxHeight().background(color = Color.Transparent)
                    )

                    if (model != null) {
                        // The flag is set during composition, before binding, so any recomposition
                        // that follows skips this block.
                        if (!isActivityVisible.value) {
                            isActivityVisible.value = true
                            Log.i("templatePreviewView", " showTemplates" + model.mimeType)
                            // The non-null assertion holds because the state was assigned a few
                            // lines earlier in this same composition.
                            templatePreviewView!!.bindTemplate(
                                model.version,
                                model.transcript,
                                model.genre,
                                model.subtitleUrl,
                                model.isDownloaded,
                                premiumState,
                                model.isExplicit,
                                model.height,
                                model.priority,
                                model.mode,
                                aiFormDataModel,
                                false,
                                true
                            )
                        }
                    }
                }
            }
        }

        is UiState.Error -> {

        }

        is UiState.Loading -> {

        }

        is UiState.Stable -> {

        }
    }

}
