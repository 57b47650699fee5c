/*
 * Drives a template personalize screen: a live template preview hosted through an AndroidView, an
 * edit panel of text fields and image-replace tiles, Advance and Save buttons, and dialogs for
 * saving progress, exit, errors, premium access and notification permission. TemplatePreviewScreen
 * collects the PersonalizeViewModel flows and passes plain values and callbacks down to the
 * smaller composables. Their clicks go back into the view model through the private helper
 * functions. The preview view is kept in remembered state once the Success branch creates it, and
 * the event collector and lifecycle observer read it through lambdas so they see it after it
 * appears. Replacing an image runs the system content picker, then a crop screen built on the view
 * model's crop flows.
 */
package app.templates2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.fennotro.openglpresenter.OpenGL.View.PreviewHost
import com.fennotro.openglpresenter.OpenGL.View.PlaybackController
import com.fennotro.openglpresenter.OpenGL.View.TemplatePreviewView
import app.billing2.BillingRepositoryImpl
import com.torrolin.videoinvitationmaker.R as CommonR
import app.components.ConfirmDialogEntry
import app.dialog2.SearchComponents.actionButton
import app.dialog2.SearchComponents.alertDialog
import app.dialog2.SearchComponents.confirmDialog
import app.dialog2.SearchComponents.topBar
import app.crop.CropRect
import app.crop.Content
import app.crop2.CropViewModel
import app.template.DataBaseRepositoryInterface
import app.media2.PermissionHelper
import app.navigation.Screen
import app.viewmodel.factory.PremiumTemplateViewModelFactory
import com.torrolin.videoinvitationmaker.R
import app.state.UiState
import app.model2.AiFieldDataTable
import app.model2.TemplateFieldInfo
import app.template2.NavigationEvent
import app.template2.PersonalizeViewModel
import app.theme.AppTypography
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/**
 * Edit panel shown while the sheet is open. Its parts share the height by weight: the field list
 * 0.55, the image row 0.3 and the Done button area 0.15. Without images the row is left out, and
 * the list and button area split all the space 0.55 to 0.15, so the list gets about 79 percent of
 * it.
 */
@Composable
fun PersonalizeContent(onDone: () -> Unit, modifier: Modifier, categoryMetaDataInfoList: List<TemplateFieldInfo>, imagePathList: List<String>, focusedIndex: StateFlow<Int?>, setFocusedIndex: (Int?) -> Unit, onValueChange: (Int, String) -> Unit, onReplaceClick: (String, Int) -> Unit, isImageLoading: Boolean, templateDisplayName: String) {
    // imePadding shrinks the column while the soft keyboard is open, so the focused field and the
    // Done button stay above it.
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp).imePadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The name heading is only drawn for a non-empty name, so an empty name takes no vertical
        // space.
        if (templateDisplayName.isNotEmpty()) {
            Text(text = templateDisplayName, modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold, fontFamily = AppTypography.defaultFontFamily, textAlign = TextAlign.Center)
        }
        CategoryList(
            categoryMetaDataInfoList,
            focusedIndex,
            setFocusedIndex,
            { index, newValue ->
                onValueChange(index, newValue)
            },
            modifier = Modifier.fillMaxWidth().weight(0.55f)
        )
        // An empty path list hides the whole section, including its heading, rather than showing
        // an empty row.
        if (imagePathList.isNotEmpty()) {
            ImageReplaceRow(
                Modifier.fillMaxWidth().padding(vertical = 4.dp).weight(0.3f),
                imagePathList,
                { imagePath, index ->
                    onReplaceClick(imagePath, index)
                },
                isImageLoading
            )
        }
        // The centred inner column keeps the Done button in the middle of its 0.15 share, whatever
        // height that share works out to.
        Column(modifier = Modifier.fillMaxWidth().weight(0.15f), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            actionButton(stringResource(R.string.done), {
                onDone()
            })
        }
    }
}

/**
 * Heading plus a horizontal strip of square tiles, one per image path. A tile's click reports its
 * own path and its position in the list, which the screen forwards to the picker logic.
 */
@Composable
fun ImageReplaceRow(modifier: Modifier = Modifier, imagePathList: List<String>, onReplaceClick: (String, Int) -> Unit, isImageLoading: Boolean) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(R.string.replace_images),
            fontSize = 12.sp,
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier.padding(horizontal = 8.dp)
        )
        LazyRow(
            modifier = modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // isImageLoading is a single flag for the whole row, so while it is true every tile
            // shows the shimmer at the same time, not just the tile being replaced.
            itemsIndexed(imagePathList) { index, imagePath ->
                ReplaceImageButton(imagePath, { onReplaceClick(imagePath, index) }, isLoading = isImageLoading)
            }
        }
    }
}

/**
 * Keeps keyboard focus in step with an index held outside this composable. Each field that gains
 * focus writes its index out, and a changed index is turned back into a focus request here. A null
 * index hides the keyboard and clears focus.
 */
@Composable
fun CategoryList(categoryMetaDataInfoList: List<TemplateFieldInfo>, focusedIndex: StateFlow<Int?>, setFocusedIndex: (Int?) -> Unit, onValueChange: (Int, String) -> Unit, modifier: Modifier = Modifier) {
    // The requesters are created once, sized to the list at first composition. If the list later
    // grows, the extra fields get no requester (see the getOrNull fallback below), and index
    // changes pointing at them are ignored.
    val focusRequesters = remember { List(categoryMetaDataInfoList.size) { FocusRequester() } }
    val coroutineScope = rememberCoroutineScope()
    val controller = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val currentIndex by focusedIndex.collectAsState()
    // Reruns on every index change. With five fields, index 2 focuses the third field, index 7 is
    // out of range and does nothing, and null hides the keyboard and force-clears focus.
    LaunchedEffect(currentIndex) {
        // requestFocus can throw when its requester is not attached to a composed field, for
        // example a LazyColumn item scrolled off screen. The catch only prints the error, so the
        // effect ends quietly.
        try {
            val number = currentIndex
            if (number != null) {
                if (number >= 0 && number < focusRequesters.size) {
                    focusRequesters[number].requestFocus()
                }
            } else {
                controller?.hide()
                focusManager.clearFocus(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    Box(modifier = modifier.fillMaxWidth()) {
        LazyColumn(
            modifier = modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp)
        ) {
            itemsIndexed(categoryMetaDataInfoList) { index, categoryMetaDataInfo ->
                val focusModifier = focusRequesters.getOrNull(index)?.let { Modifier.focusRequester(it) } ?: Modifier
                OutlinedTextField(
                    value = categoryMetaDataInfo.value,
                    onValueChange = { newValue -> onValueChange(index, newValue) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(focusModifier)
                        .onFocusChanged { focusState ->
                            if (focusState.isFocused) {
                                // This write feeds focusedIndex. The effect above then asks the
                                // already focused field for focus again, which leaves focus where
                                // it is.
                                setFocusedIndex(index)
                            }
                        },
                    label = { Text(text = categoryMetaDataInfo.fieldName) },
                    singleLine = true,
                    keyboardActions = KeyboardActions(onDone = {
                        controller?.hide()
                        coroutineScope.launch { setFocusedIndex(null) }
                    })
                )
            }
            // The trailing spacer gives the last field 16dp of room below it, so it does not sit
            // flush against the list's bottom edge.
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

/**
 * The Cancel button uses the same callback as tapping outside or pressing back, so all three close
 * the dialog the same way.
 */
@Composable
fun PremiumDialog(onDismissRequest: () -> Unit, onGoPremiumClick: () -> Unit, onWatchAdClick: () -> Unit) {
    Dialog(onDismissRequest = onDismissRequest) {
        Surface(modifier = Modifier.shadow(8.dp), shape = RoundedCornerShape(12.dp)) {
            Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Button(onClick = onGoPremiumClick) {
                    Text(text = stringResource(R.string.go_premium))
                }
                TextButton(onClick = onWatchAdClick) {
                    Text(text = stringResource(R.string.watch_ad))
                }
                TextButton(onClick = onDismissRequest) {
                    Text(text = stringResource(R.string.cancel))
                }
            }
        }
    }
}

/**
 * Sweeping highlight for loading tiles. The gradient runs from x-1000 to x pixels while x goes
 * from 0 to 1000 over 1000 ms, then restarts. The full-alpha stop sits at x-500, so at x=500 it is
 * at pixel 0 and at x=1000 it is at pixel 500. Beyond the gradient ends the edge colour, at 0.3
 * alpha, is used.
 */
@Composable
fun ShimmerBox(modifier: Modifier = Modifier) {
    val colors = listOf(
        Color.White.copy(alpha = 0.3f),
        Color.White.copy(alpha = 0.5f),
        Color.White.copy(alpha = 1.0f),
        Color.White.copy(alpha = 0.5f),
        Color.White.copy(alpha = 0.3f)
    )
    val animateFloat = rememberInfiniteTransition().animateFloat(
        initialValue = 0.0f,
        targetValue = 1000.0f,
        animationSpec = infiniteRepeatable(
            tween(1000, easing = LinearEasing),
            RepeatMode.Restart
        ),
        label = ""
    )
    Box(modifier = modifier.background(Brush.linearGradient(colors, start = Offset(animateFloat.value - 1000.0f, 0.0f), end = Offset(animateFloat.value, 0.0f))))
}

/**
 * Advance is drawn outlined and Save filled. Both badges receive the same three access flags, read
 * from their State holders while this composes.
 */
@Composable
fun ActionButtonsRow(modifier: Modifier = Modifier, onSaveBtnClicked: () -> Unit, onAdvancebtnClicked: () -> Unit, isConsumable: State<Boolean>, isSubscribed: State<Boolean>, isTemplatePremium: State<Boolean>) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
        PremiumBadge(
            R.drawable.ic_advance,
            stringResource(R.string.advance),
            false,
            {
                onAdvancebtnClicked()
            },
            isConsumable.value,
            isSubscribed.value,
            isTemplatePremium.value
        )
        PremiumBadge(
            R.drawable.ic_save,
            stringResource(R.string.save),
            true,
            {
                onSaveBtnClicked()
            },
            isConsumable.value,
            isSubscribed.value,
            isTemplatePremium.value
        )
    }
}

//
// Premium badge composable
//
@Composable
fun PremiumBadge(icon: Int, text: String, containerFilled: Boolean, onClick: () -> Unit, isConsumable: Boolean, isSubscribed: Boolean, isTemplatePremium: Boolean) {
    // The 56dp circle is the click target. The icon is centred on top of it, the premium marker
    // sits at its top-right corner, and the label below is clickable as well with the same
    // callback.
    Column(modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        Box(
            modifier = Modifier.size(56.dp)
        ) {
            // containerFilled only changes the look, either a primary-colour fill or a 1dp grey
            // ring. Both variants have the same size, clip and click handling.
            if (containerFilled) {
                Box(modifier = Modifier.size(56.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary).clickable {
                    onClick()
                })
            } else {
                Box(modifier = Modifier.size(56.dp).clip(CircleShape).border(1.dp, Color.Gray, CircleShape).clickable {
                    onClick()
                })
            }
            Image(
                painter = painterResource(icon),
                contentDescription = "Premium",
                modifier = Modifier.size(24.dp).align(Alignment.Center)
            )
            // The premium marker only shows for premium templates the user has no access to yet
            if (!isSubscribed && !isConsumable && isTemplatePremium) {
                Box(modifier = Modifier.size(16.dp).shadow(3.dp).align(Alignment.TopEnd), contentAlignment = Alignment.Center) {
                    Image(painter = painterResource(R.drawable.ic_premium_badge), contentDescription = "Premium", modifier = Modifier.size(16.dp))
                }
            }
        }
        Text(text = text, color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp).clickable {
            onClick()
        })
    }
}

/**
 * Square tile by default, since aspectRatio is 1. Clipping comes before clickable, so the press
 * ripple keeps the rounded corners. The click stays active while loading, so a tap still reaches
 * onReplaceClick during the shimmer.
 */
@Composable
private fun ReplaceImageButton(imagePath: String, onReplaceClick: () -> Unit, aspectRatio: Float = 1.0f, isLoading: Boolean) {
    Box(modifier = Modifier.aspectRatio(aspectRatio).padding(2.dp).clip(RoundedCornerShape(12.dp)).clickable {
        onReplaceClick()
    }.background(MaterialTheme.colorScheme.surfaceVariant), contentAlignment = Alignment.Center) {
        if (isLoading) {
            ShimmerBox(Modifier.fillMaxSize())
        } else {
            // Coil loads the path and crossfades it in. Crop scaling fills the square, so images
            // that are not square are trimmed at the edges.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(imagePath).crossfade(true).build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The replace icon is drawn after the image, so it sits on top, centred in the tile.
            Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.Center) {
                Image(
                    painter = painterResource(R.drawable.ic_replace_image),
                    contentDescription = "Replace Image",
                    modifier = Modifier.size(50.dp).padding(2.dp)
                )
            }
        }
    }
}

/**
 * Called from the Go Premium button. It closes the reward dialog, records what the premium screen
 * is told about the template, navigates there and marks "save" as the clicked button. For a
 * premium template with id 42 the stored id is "42" and the url is the server id; otherwise fixed
 * values "temp" and "-1" are stored.
 */
private fun handleSaveTemplate(viewModelPersonalize: PersonalizeViewModel, isTemplatePremium: State<Boolean>, appState: AppState, templateId: Int, templateServerId: String, navController: NavController) {
    viewModelPersonalize.closeRewardDialog()
    if (isTemplatePremium.value) {
        appState.premiumTemplateId = templateId.toString()
        appState.templateUrl = templateServerId
    } else {
        appState.templateUrl = "temp"
        appState.premiumTemplateId = "-1"
    }
    appState.navigateToTopLevelDestination(navController, Screen.PREMIUM)
    viewModelPersonalize.setClickedButton("save")
}

/**
 * A subscription or consumable always goes to saveTemplate. With neither, a free template is saved
 * too (saveTemplate keeps the watermark then) and a premium one offers going premium or watching an ad.
 */
private fun handleSaveClick(isSubscribed: State<Boolean>, isConsumable: State<Boolean>, viewModelPersonalize: PersonalizeViewModel, isTemplatePremium: State<Boolean>, appState: AppState, templateId: Int, templateServerId: String, navController: NavController) {
    if (!isSubscribed.value && !isConsumable.value) {
        if (!isTemplatePremium.value) {
            viewModelPersonalize.saveTemplate()
        } else {
            viewModelPersonalize.requestRewardDialog()
        }
    } else {
        viewModelPersonalize.saveTemplate()
    }
}

/**
 * Only a premium template with no subscription and no consumable leaves for the premium screen,
 * with "edit" recorded as the clicked button, and then returns. Every other combination falls
 * through to fetchEditTemplate. For example, subscribed with a premium template goes straight to
 * fetchEditTemplate.
 */
private fun handleAdvanceClick(isSubscribed: State<Boolean>, isConsumable: State<Boolean>, isTemplatePremium: State<Boolean>, viewModelPersonalize: PersonalizeViewModel, appState: AppState, templateId: Int, templateServerId: String, navController: NavController) {
    if (!isSubscribed.value) {
        if (!isConsumable.value) {
            if (isTemplatePremium.value) {
                if (isTemplatePremium.value) {
                    // The template id is stored as text and the server id as the url before
                    // navigating, so the premium screen can read them from appState.
                    appState.premiumTemplateId = templateId.toString()
                    appState.templateUrl = templateServerId
                } else {
                    appState.templateUrl = "temp"
                    appState.premiumTemplateId = "-1"
                }
                appState.navigateToTopLevelDestination(navController, Screen.PREMIUM)
                viewModelPersonalize.setClickedButton("edit")
                // Returning here keeps fetchEditTemplate from running while the user is sent to
                // the premium screen.
                return
            }
        }
    }
    viewModelPersonalize.fetchEditTemplate()
}

/**
 * Used as the exit dialog's confirm action: the save dialog state is hidden before the screen is
 * popped.
 */
private fun onCloseAndExit(viewModel: PersonalizeViewModel, navController: NavController) {
    viewModel.hideSaveDialog()
    navController.popBackStack()
}

/**
 * Wired to the exit dialog's third callback and does the same two steps: hide the save dialog,
 * then pop.
 */
private fun onDoneNavigate(viewModel: PersonalizeViewModel, navController: NavController) {
    viewModel.hideSaveDialog()
    navController.popBackStack()
}

/**
 * Error dialog handler: the save error is cleared before leaving the screen.
 */
private fun onResetNavigate(viewModel: PersonalizeViewModel, navController: NavController) {
    viewModel.dismissSaveError()
    navController.popBackStack()
}

/**
 * Like onResetNavigate, but it also calls onNavigationCleared before popping.
 */
private fun onRestartNavigate(viewModel: PersonalizeViewModel, navController: NavController) {
    viewModel.dismissSaveError()
    viewModel.onNavigationCleared()
    navController.popBackStack()
}

/**
 * Saving dialog handler: hides the progress state, then calls onSaveRequested.
 */
private fun onApplyTemplate(viewModel: PersonalizeViewModel) {
    viewModel.hideSavingProgress()
    viewModel.onSaveRequested()
}

/**
 * Runs the same two steps as onApplyTemplate, then calls cancelExport last.
 */
private fun onSaveAndClose(viewModel: PersonalizeViewModel) {
    viewModel.hideSavingProgress()
    viewModel.onSaveRequested()
    viewModel.cancelExport()
}

/**
 * The dialog is hidden first in every case. With the permission already granted, nothing more
 * happens. Without it, below API 33 (where notifications need no runtime grant) the progress
 * receiver is registered directly. On 33 and above the POST_NOTIFICATIONS request is launched, and
 * its result callback in the screen decides what follows.
 */
private fun onNotificationPermission(viewModel: PersonalizeViewModel, context: Context, requestPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>) {
    viewModel.hidePermissionDialog()
    val hasNotifications = PermissionHelper.isPermissionGranted(context, PermissionHelper.PermissionType.NOTIFICATION)
    val sdkInt = Build.VERSION.SDK_INT
    if (!hasNotifications) {
        if (sdkInt < 33) {
            viewModel.registerProgressReceiver()
        } else {
            requestPermissionLauncher.launch(arrayOf("android.permission.POST_NOTIFICATIONS"))
        }
    }
}

/**
 * Used as the crop screen's cancel action. The back handler clears the same crop state while
 * cropping.
 */
private fun onDismissPreview(viewModel: PersonalizeViewModel) {
    viewModel.clearCropState()
}

/**
 * ON_PAUSE defers the preview's updates and ON_RESUME ends the deferral. onScreenResumed is only
 * called when a preview exists. The consumable branch only logs. All other events are ignored.
 */
private fun onLifecycleEvent(templatePreviewView: TemplatePreviewView?, viewModel: PersonalizeViewModel, isConsumable: State<Boolean>, templateId: Int, owner: LifecycleOwner, event: Lifecycle.Event) {
    when (event) {
        Lifecycle.Event.ON_PAUSE -> {
            Log.i("TemplatePreviewListener", "ON Pause $templatePreviewView")

            templatePreviewView?.beginDeferredUpdates()
        }

        Lifecycle.Event.ON_RESUME -> {
            Log.i("TemplatePreviewListener", "On Resume $templatePreviewView")

            if (templatePreviewView != null) {
                templatePreviewView.endDeferredUpdates()
                viewModel.onScreenResumed()
            }

            if (isConsumable.value) {
                Log.i("hgisPremium", "Consume Value template id $templateId")

                if (viewModel.isTemplateSupported(templateId)) {
                    Log.i("hgiSPremium", "Consume Value template id $templateId")
                }
            }
        }

        else -> Unit
    }
}

/**
 * The preview is passed as a lambda so each event reads the current view. A plain value captured
 * at registration would stay null, because the view is created later in the Success branch.
 * Disposing removes the observer and destroys whatever preview exists at that moment.
 */
private fun observeLifecycle(owner: LifecycleOwner, templatePreviewView: () -> TemplatePreviewView?, viewModel: PersonalizeViewModel, isConsumable: State<Boolean>, templateId: Int): DisposableEffectResult {
    val observer = LifecycleEventObserver { lifecycleOwner, event ->
        onLifecycleEvent(templatePreviewView(), viewModel, isConsumable, templateId, lifecycleOwner, event)
    }
    owner.lifecycle.addObserver(observer)
    return object : DisposableEffectResult {
        override fun dispose() {
            owner.lifecycle.removeObserver(observer)
            templatePreviewView()?.destroy()
        }
    }
}

/**
 * A null uri means the picker closed without a choice. Then nothing is selected, but the active
 * flag is still reset so another pick can start.
 */
private fun onImagePicked(viewModel: PersonalizeViewModel, imagePath: State<String>, isPickerActive: MutableState<Boolean>, uri: Uri?) {
    if (uri != null) {
        viewModel.selectImage(uri, imagePath.value)
    }
    isPickerActive.value = false
}

private fun onImageSelected(viewModel: PersonalizeViewModel, launcher: ManagedActivityResultLauncher<String, Uri?>, isPickerActive: MutableState<Boolean>, imagePath: String, index: Int) {
    if (!isPickerActive.value) {
        viewModel.updateImagePath(imagePath, index)
        isPickerActive.value = true
        launcher.launch("image/*")
    }
}

/**
 * Screen entry point for one template. It wires the view model's flows into the preview, the edit
 * panel and the dialogs, and only draws its main layout while uiState is Success.
 */
@Composable
fun TemplatePreviewScreen(appState: AppState, modifier: Modifier = Modifier, navController: NavController, dataBaseRepositoryInterface: DataBaseRepositoryInterface, templateId: Int, templateIsPremium: String, templateUrl: String, previewConfig: AiFieldDataTable?, billingRepository: BillingRepositoryImpl) {
    val context = LocalContext.current
    // Set once the success layout has created the preview view
    var templatePreviewView by remember { mutableStateOf<TemplatePreviewView?>(null) }
    // The key is the template id, so each template gets its own view model instance in the store
    // while earlier ones stay cached.
    val viewModel: PersonalizeViewModel = viewModel(
        key = templateId.toString(),
        factory = PremiumTemplateViewModelFactory(dataBaseRepositoryInterface, billingRepository, templateId, templateIsPremium, billingRepository, context)
    )
    // Both access flags start as false until their flows emit, so premium gating first shows the
    // locked case.
    val isSubscribed = viewModel.productDetailsList.collectAsState(false)
    val isConsumable = viewModel.consumableProducts.collectAsState(false)
    // Set once bindTemplate has run, so later recompositions do not bind the template again.
    val isTemplateLoaded = remember { mutableStateOf(false) }
    val showMenu = remember { mutableStateOf(false) }
    val uiState = viewModel.uiState.collectAsState()
    val isTemplatePremium = viewModel.isPremiumTemplate.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    val showExitDialog by viewModel.showExitDialog.collectAsState()
    val showPremiumDialog by viewModel.rewardDialogVisible.collectAsState()
    val showProgressDialog by viewModel.savingState.collectAsState()
    val showErrorDialog by viewModel.saveError.collectAsState()
    val progress by viewModel.progress.collectAsState()
    val progressMessage by viewModel.progressText.collectAsState()
    val errorMessage by viewModel.text.collectAsState()
    val isProcessing by viewModel.processing.collectAsState()
    val isEditing by viewModel.showPersonalizeSheet.collectAsState()
    val showActionButtons by viewModel.isPersonalized.collectAsState()
    val imagePath = viewModel.imagePath.collectAsState()
    val categoryMetaDataInfoList by viewModel.userValues.collectAsState()
    val isImageLoading by viewModel.loadingState.collectAsState()
    val isCropping by viewModel.showCropScreen.collectAsState()
    val currentImageUri by viewModel.selectedFile.collectAsState()
    val templateDisplayName by viewModel.templateName.collectAsState()
    val isPickerActive = remember { mutableStateOf(false) }
    // null stands for no event yet; the effect below treats it like Idle.
    val navigationEvent: NavigationEvent? by viewModel.uiEvents.collectAsState(initial = null)
    // Keyed on the event value, so the block runs again only when a different event arrives.
    // NavigateBack pops the screen.
    LaunchedEffect(navigationEvent) {
        when (navigationEvent) {
            is NavigationEvent.NavigateBack -> navController.popBackStack()
            is NavigationEvent.Idle, null -> Unit
        }
    }
    // Keyed on Unit, so the collector starts once and lives as long as the screen stays composed.
    LaunchedEffect(Unit) {
        // Preview events that arrive before the preview view is set are dropped instead of queued.
        // collectLatest abandons an event still being handled when a newer one arrives.
        val collector = PersonalizeEventCollector({ templatePreviewView }, context)
        merge(viewModel.uiEvent, viewModel.previewEvents).collectLatest { collector.collectEvent(it) }
    }
    // Both weights animate when editing toggles: 0.8/0.3 becomes 0.4/0.6. The preview shrinks from
    // about 73 percent to 40 percent of the shared height as the edit panel grows.
    val previewWeight by animateFloatAsState(if (isEditing) 0.4f else 0.8f, label = "")
    val contentWeight by animateFloatAsState(if (isEditing) 0.6f else 0.3f, label = "")
    val imagePathList by viewModel.stickerModels.collectAsState()
    // Result of the notification request. Only when every requested permission is granted is the
    // saving service resumed; any denial falls back to the progress receiver.
    val requestPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        if (permissions.values.all { it }) {
            viewModel.resumeSavingService()
        } else {
            viewModel.registerProgressReceiver()
        }
    }
    // Enabled only while cropping. Back then clears the crop state instead of leaving the screen;
    // otherwise back is handled as usual.
    BackHandler(isCropping) {
        viewModel.clearCropState()
    }
    // Remembered once, so it keeps the navController and viewModel from the first composition.
    // isReady pops the screen and returns true, play refreshes the preview, setSource reports a
    // load failure, pause clears the text selection, setMuted returns false and insertItem always
    // returns true.
    val templatePreviewListener = remember {
        object : PlaybackController {
            override fun isReady(): Boolean {
                Log.i("TemplatePreviewListener", "Cancelled clicked")
                navController.popBackStack()
                return true
            }

            override fun setViewport(templateId: Int, serverId: Int) {
                Log.i("TemplatePreviewListener", "Template ID updated: $templateId, Server ID: $serverId")
            }

            override fun setMuted(isMuted: Boolean): Boolean {
                Log.i("TemplatePreviewListener", "Mute preference changed to: $isMuted")
                return false
            }

            override fun pause() {
                Log.i("TemplatePreviewListener", "Preview begin")
                viewModel.clearTextSelection()
            }

            override fun play() {
                Log.i("TemplatePreviewListener", "Loading success")
                viewModel.refreshPreview()
            }

            override fun setSource(message: String) {
                Log.i("TemplatePreviewListener", "Loading failed: $message")
                viewModel.onPreviewLoadFailed()
            }

            override fun insertItem(position: Int, previewConfig: AiFieldDataTable?, isMuted: Boolean, isPremium: Boolean): Boolean {
                return true
            }
        }
    }
    // Saving progress dialog. It cannot be dismissed, and it passes the current progress value.
    // Its two action callbacks go to onApplyTemplate and onSaveAndClose.
    if (showProgressDialog) {
        ConfirmDialogEntry(
            stringResource(R.string.saving_video),
            progressMessage,
            "",
            stringResource(CommonR.string.ok),
            stringResource(CommonR.string.cancel),
            {},
            {
                onApplyTemplate(viewModel)
            },
            {
                onSaveAndClose(viewModel)
            },
            dismissEnabled = false,
            inline = false,
            progress = progress
        )
    }
    // Exit confirmation. The confirm action and the third callback both hide the save dialog and
    // leave the screen.
    if (showExitDialog) {
        alertDialog(
            stringResource(R.string.alert),
            stringResource(R.string.exit_message),
            "",
            stringResource(R.string.yes),
            {
                onCloseAndExit(viewModel, navController)
            },
            {},
            {
                onDoneNavigate(viewModel, navController)
            },
            true,
            false
        )
    }
    // Save error dialog. Its actions leave the screen after clearing the error; one also clears
    // navigation first.
    if (showErrorDialog) {
        alertDialog(
            stringResource(R.string.alert),
            errorMessage,
            stringResource(R.string.cancel),
            stringResource(R.string.retry),
            {},
            {
                onResetNavigate(viewModel, navController)
            },
            {
                onRestartNavigate(viewModel, navController)
            },
            true,
            false
        )
    }
    // Premium choice. Go Premium routes through handleSaveTemplate. Watch Ad closes the dialog
    // before showing the ad.
    if (showPremiumDialog) {
        PremiumDialog(
            { viewModel.closeRewardDialog() },
            { handleSaveTemplate(viewModel, isTemplatePremium, appState, templateId, templateUrl, navController) },
            {
                viewModel.closeRewardDialog()
                viewModel.showRewardedAd()
            }
        )
    }
    // The permission flag is collected inline here, so this dialog recomposes on its own state.
    if (viewModel.permissionDialog.collectAsState().value) {
        confirmDialog(
            stringResource(CommonR.string.notification_permission_title),
            stringResource(CommonR.string.notification_permission_message),
            stringResource(R.string.cancel),
            stringResource(R.string.yes),
            { viewModel.hidePermissionDialog() },
            { viewModel.hidePermissionDialog() },
            {
                onNotificationPermission(viewModel, context, requestPermissionLauncher)
            },
            { viewModel.hidePermissionDialog() },
            false,
            false
        )
    }
    // Registered on every composition, outside the state branches, so the launcher exists before
    // any replace tile can use it.
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onImagePicked(viewModel, imagePath, isPickerActive, uri)
    }
    // Only Success draws the layout; Error, Loading and Stable draw nothing here. The dialogs
    // above are composed outside this branch, so they can still appear in those states.
    when (uiState.value) {
        is UiState.Error, is UiState.Loading, is UiState.Stable -> Unit
        is UiState.Success -> {
            Log.i("templatePreviewView_state", " success")
            // The template is read as a plain property, not collected as state, so a later change
            // does not by itself cause a recomposition.
            val template = viewModel.template
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    topBar(
                        stringResource(R.string.personalize),
                        {
                            // The back action destroys the preview before popping, so it does not
                            // wait for the lifecycle disposal.
                            templatePreviewView?.destroy()
                            navController.popBackStack()
                        },
                        showMenu
                    )
                    Column(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Box(modifier = modifier.fillMaxWidth().weight(previewWeight).background(MaterialTheme.colorScheme.surface)) {
                            // The host view is created once and sized MATCH_PARENT, so it fills
                            // whatever box the preview weight gives it.
                            val previewHost = remember {
                                PreviewHost(context).apply {
                                    layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                                }
                            }
                            // Created once with the host and listener, then written into state on
                            // every pass. Writing the same instance again is an equal value, so it
                            // does not trigger another recomposition.
                            val previewView = remember { TemplatePreviewView(context, previewHost, templatePreviewListener, false) }
                            templatePreviewView = previewView
                            AndroidView(
                                factory = { previewHost },
                                modifier = Modifier.fillMaxWidth().fillMaxHeight().background(Color.Transparent)
                            )
                            // The flag is set before binding, so only one bind happens. If
                            // template is still null on the first Success pass, a later pass binds
                            // it instead.
                            if (template != null && !isTemplateLoaded.value) {
                                isTemplateLoaded.value = true
                                val isPreviewMuted = viewModel.isPreviewMuted()
                                templatePreviewView!!.bindTemplate(
                                    template.version,
                                    template.transcript,
                                    template.genre,
                                    template.subtitleUrl,
                                    template.isDownloaded,
                                    isTemplatePremium.value,
                                    template.isExplicit,
                                    template.height,
                                    template.priority,
                                    template.mode,
                                    previewConfig,
                                    isPreviewMuted,
                                    false
                                )
                            }
                        }
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(4.dp).weight(contentWeight),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            if (isEditing) {
                                // The field list and the focused index both come from the view
                                // model. Typing and focusing write back through updateUserValue
                                // and selectTextField.
                                PersonalizeContent(
                                    onDone = { viewModel.submitTemplate() },
                                    modifier = Modifier.weight(contentWeight),
                                    categoryMetaDataInfoList = categoryMetaDataInfoList,
                                    imagePathList = imagePathList,
                                    focusedIndex = viewModel.selectedPosition,
                                    setFocusedIndex = viewModel::selectTextField,
                                    onValueChange = { index, newValue -> viewModel.updateUserValue(index, newValue) },
                                    onReplaceClick = { path, index ->
                                        onImageSelected(viewModel, imagePickerLauncher, isPickerActive, path, index)
                                    },
                                    isImageLoading = isImageLoading,
                                    templateDisplayName = templateDisplayName
                                )
                            } else {
                                Column(modifier = Modifier) {
                                    // The Edit button stays disabled until isPreviewRefreshed is
                                    // true. Its click calls logPersonalizeEvent.
                                    actionButton(
                                        stringResource(R.string.edit),
                                        { viewModel.logPersonalizeEvent() },
                                        Modifier.padding(horizontal = 16.dp),
                                        containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                                        contentColor = MaterialTheme.colorScheme.primary,
                                        enabled = viewModel.isPreviewRefreshed.collectAsState().value
                                    )
                                    Spacer(modifier = Modifier.height(16.dp))
                                    // Advance and Save appear only once isPersonalized is true.
                                    if (showActionButtons) {
                                        ActionButtonsRow(
                                            Modifier,
                                            { handleSaveClick(isSubscribed, isConsumable, viewModel, isTemplatePremium, appState, templateId, templateUrl, navController) },
                                            { handleAdvanceClick(isSubscribed, isConsumable, isTemplatePremium, viewModel, appState, templateId, templateUrl, navController) },
                                            isConsumable,
                                            isSubscribed,
                                            isTemplatePremium
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Declared after the main column in the Box, so the crop screen covers the whole
                // layout. It needs both the cropping flag and a selected uri.
                if (isCropping && currentImageUri != null) {
                    ImageCropScreen(
                        imageUri = currentImageUri!!,
                        onDone = { cropInfo -> viewModel.applyCrop(currentImageUri!!, cropInfo) },
                        onCancel = { onDismissPreview(viewModel) },
                        personalizeViewModel = viewModel
                    )
                }
                // The empty clickable consumes taps, so nothing underneath the dim overlay reacts
                // while processing.
                if (isProcessing) {
                    Box(
                        modifier = Modifier.fillMaxSize().clickable { }.background(Color.Black.copy(alpha = 0.5f)),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                    }
                }
            }
        }
    }

    // Reruns whenever editing toggles, asking the preview view to lay out again because its box
    // changes height with the weight animation.
    DisposableEffect(isEditing) {
        templatePreviewView?.requestLayout()
        onDispose { }
    }

    // Keyed on the lifecycle owner, so the observer is rebuilt for a new owner and removed, with
    // the preview destroyed, when the screen leaves composition.
    DisposableEffect(lifecycleOwner) {
        observeLifecycle(lifecycleOwner, { templatePreviewView }, viewModel, isConsumable, templateId)
    }
}

@Composable
fun ImageCropScreen(imageUri: Uri, onDone: (CropRect) -> Unit, onCancel: () -> Unit, modifier: Modifier = Modifier, personalizeViewModel: PersonalizeViewModel) {

    // The bitmap is fetched from the view model in the composition body. A null result skips the
    // crop content below but still shows the top bar and Done button.
    val imageBitmap: Bitmap? = personalizeViewModel.loadBitmap(imageUri)
    val cropState: CropViewModel = viewModel()
    // The bitmap is pushed into the crop view model's flow on every composition, so it always
    // holds the image of the current uri.
    cropState.getBitmapFlow().value = imageBitmap?.asImageBitmap()

    // These values, in order cropRect, cropWidth, cropHeight, cropShapeType and the view model
    // itself, are passed unchanged into loadImage below.
    val cropRectState by personalizeViewModel.cropRect.collectAsState()
    val cropOffsetXState by personalizeViewModel.cropWidth.collectAsState()
    val cropWidthFlow by personalizeViewModel.cropHeight.collectAsState()
    val cropHeight = personalizeViewModel.cropShapeType
    val cropSize = personalizeViewModel
    var size by remember { mutableStateOf(IntSize.Zero) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.crop_background)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        topBar(
            stringResource(R.string.crop_image),
            {
                onCancel()
            }
        )

        // --- Image crop area ---
        Box(
            modifier = modifier
                .weight(1f)
                .background(Color.Black.copy(alpha = 0.5f)),
            contentAlignment = Alignment.Center
        ) {
            // onGloballyPositioned comes after the 15dp padding, so size is the pixel size of the
            // area inside that padding, in which the crop content is drawn.
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .padding(15.dp)
                    .clipToBounds()
                    .onGloballyPositioned { coordinates ->
                        size = coordinates.size
                    }
            ) {

                if (imageBitmap != null) {
                    Content(
                        cropState,
                        LocalContext.current,
                        imageBitmap.asImageBitmap(),
                        false
                    )
                }
            }
        }

        // --- Action buttons ---
        Column(
            modifier = Modifier
                .padding(16.dp)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            actionButton(
                stringResource(R.string.done),
                {
                    // Done reports the CropViewModel's current crop state. The screen then applies
                    // it to the uri through applyCrop.
                    onDone(cropState.getCropState())
                },
                Modifier.padding(horizontal = 30.dp)
            )
        }
    }

    // Runs once per image URI, after the crop area has first been measured. Later changes to the
    // crop flows or the measured size do not run it again.
    LaunchedEffect(imageUri) {
        // Suspends until a non-zero size is measured. A first 0x0 layout is skipped, and a later
        // 900x1200 measurement makes loadImage receive 900f and 1200f as width and height.
        snapshotFlow { size }.first { it != IntSize.Zero }
        cropState.loadImage(
            "",
            cropRectState,
            cropHeight,
            size.width.toFloat(),
            size.height.toFloat(),
            false,
            cropOffsetXState,
            cropWidthFlow,
            0.0f,
            false,
            cropSize
        )
    }
}
