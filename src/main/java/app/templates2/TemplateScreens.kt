/*
 * Builds the Compose screen that lists the user's saved ("USER") and draft ("DRAFT") designs, each
 * set in its own horizontally scrolling row of thumbnail cards. designsScreen collects both lists
 * from MyDesignViewModel and shows either an empty-state view or a LazyColumn of up to two
 * sections. designsHeaderSection and designsSection bind view-model calls and AppState updates to
 * the callbacks of templateHeaderRow and templateSection, which render one templateCard or
 * templateWithMenuCard per item. Each card loads its thumbnail path from its own
 * TemplateThumbnailViewModel, and card menus come from templateOverflowMenu. Two view-model flags
 * control a pair of dialogs, and the lists are fetched again on every ON_RESUME.
 */
package app.templates2

import android.Manifest
import android.content.Context
import android.os.Build
import android.util.Log

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import coil.compose.SubcomposeAsyncImage
import app.dialog2.SearchComponents.alertDialog
import app.dialog2.SearchComponents.confirmDialog
import app.dialog2.errorState
import app.dialog2.SearchComponents.topBar
import app.viewmodel.factory.TemplateDetailViewModelFactory
import app.model2.DetailedMediaItem
import app.navigation.Screen
import app.media2.PermissionHelper
import app.template.DataBaseRepositoryInterface
import com.torrolin.videoinvitationmaker.R
import app.theme.AppTypography
import app.state.UiState
import app.template2.MyDesignViewModel
import app.template2.TemplateThumbnailViewModel

/**
 * Converts a pixel count to Dp using the current screen density, so at density 2.0 a width of 300
 * px becomes 150 dp. It reads LocalDensity, so it can only be called during composition.
 * templateCard uses it to match its action row to the measured thumbnail width.
 */
@Composable
fun pxToDp(px: Int): Dp = with(LocalDensity.current) { px.toDp() }

/**
 * hiltViewModel() takes the view model from the nearest ViewModelStoreOwner. Recomposing the
 * screen therefore keeps the same MyDesignViewModel instance and does not create a new one.
 */
@Composable
fun designsScreen(
    appState: AppState,
    navController: NavHostController,
    appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    modifier: Modifier,
    myDesignsViewModel: MyDesignViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Saved designs come from userStateView and drafts from draftStateView. Each new emission
    // recomposes the screen and re-derives both lists below.
    val savedState = myDesignsViewModel.userStateView.collectAsState()
    val designState = myDesignsViewModel.draftStateView.collectAsState()

    // Stays false until the permission launcher returns its first result, and after that it is
    // true. It is passed as the last argument of confirmDialog. It uses remember and not
    // rememberSaveable, so it resets to false if the activity is recreated.
    val isOpenFirstTime = remember { mutableStateOf(false) }

    // The result map is ignored. The callback checks the VIDEO permission again through
    // PermissionHelper and calls showTemplateResult only if that check passes. isOpenFirstTime is
    // set to true whether or not the permission was granted.
    val launcher = rememberLauncherForActivityResult(
        contract =
            ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { map ->
            isOpenFirstTime.value = true
            if (PermissionHelper.isPermissionGranted(
                    context,
                    PermissionHelper.PermissionType.VIDEO
                )
            )
                myDesignsViewModel.showTemplateResult(context)
        }
    )

    // Any state other than Success, such as loading or error, counts as an empty list. While data
    // is loading the empty-state view is shown, not the lists. The cast is unchecked and relies on
    // the view model emitting lists of DetailedMediaItem.
    val savedList = if (savedState.value is UiState.Success) {
        (savedState.value as UiState.Success).result as List<DetailedMediaItem>
    } else {
        emptyList()
    }
    val designList = if (designState.value is UiState.Success) {
        (designState.value as UiState.Success).result as List<DetailedMediaItem>
    } else {
        emptyList()
    }


    // The root column always shows the top bar first, followed by either the empty state or the
    // design lists.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
    ) {

        topBar(
            stringResource(R.string.my_designs), { navController.navigateUp() }
        )


        // Because loading and error states map to empty lists above, this branch also covers the
        // time before either flow has emitted Success. The lists appear only once at least one of
        // them has items.
        if (savedList.isEmpty() && designList.isEmpty()) {
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(MaterialTheme.colorScheme.surface),
                contentAlignment = Alignment.Center
            ) {
                // isLoading is fixed at false, so the empty state never shows progress. Its button
                // opens the editor through the view model.
                createTemplateButton(
                    Modifier.fillMaxSize(),
                    { myDesignsViewModel.openEditor(context) },
                    R.string.empty_designs_title,
                    R.string.empty_designs_message,
                    R.string.empty_designs_button,
                    R.string.empty_designs_hint,
                    false,
                    R.drawable.ic_empty_designs
                )
            }
        } else {
            // The column holds at most two items, the saved row and then the draft row. Each item
            // contains its own LazyRow, so this column scrolls vertically and each row scrolls
            // horizontally.
            LazyColumn(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(0.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Top)
            ) {
                // Saved designs take the designsHeaderSection → templateHeaderRow → templateCard
                // path with type "USER". That type string decides what tapping a thumbnail does
                // and which menu entries appear.
                if (savedList.isNotEmpty()) {
                    item {
                        designsHeaderSection(
                            appState,
                            "USER",
                            navController,
                            appDataBaseRepositoryInterface,
                            stringResource(R.string.saved_designs),
                            savedList,
                            myDesignsViewModel,
                            context,
                            modifier
                        )
                    }
                }
                // Drafts take the designsSection → templateSection → templateWithMenuCard path
                // with type "DRAFT". Those cards have no Save/Share row, and their menu shows
                // Duplicate and Delete.
                if (designList.isNotEmpty()) {
                    item {
                        designsSection(
                            appState,
                            "DRAFT",
                            navController,
                            appDataBaseRepositoryInterface,
                            stringResource(R.string.draft_designs),
                            designList,
                            myDesignsViewModel,
                            context,
                            modifier
                        )
                    }
                }
            }
        }
    }

    // Shown while progressState is true. Both dismiss and cancel call hideSaveDialog, and the
    // confirming button calls exportCurrentTemplate with the current context.
    if (myDesignsViewModel.progressState.collectAsState().value) {
        alertDialog(
            stringResource(R.string.delete_dialog_title),
            stringResource(R.string.delete_dialog_message),
            stringResource(R.string.cancel),
            stringResource(R.string.delete),
            { myDesignsViewModel.hideSaveDialog() },
            { myDesignsViewModel.hideSaveDialog() },
            { myDesignsViewModel.exportCurrentTemplate(context) },
            fullScreen = false
        )
    }

    // Shown while dialogState is true. The third action runs the permission flow below, and the
    // fourth opens home. Every path ends in hideShareDialog, so the flag is cleared.
    if (myDesignsViewModel.dialogState.collectAsState().value) {
        confirmDialog(
            stringResource(R.string.permission_dialog_title),
            stringResource(R.string.permission_dialog_message),
            stringResource(R.string.cancel),
            stringResource(R.string.allow),
            { myDesignsViewModel.hideShareDialog() },
            { myDesignsViewModel.hideShareDialog() },
            {
                // If the VIDEO permission is missing, the launcher requests it and
                // showTemplateResult runs later in the launcher callback. If it is already held,
                // the result is shown at once.
                if (!PermissionHelper.isPermissionGranted(
                        context,
                        PermissionHelper.PermissionType.VIDEO
                    )
                ) {
                    // On API 30 and above only READ_EXTERNAL_STORAGE is requested. On older
                    // versions WRITE_EXTERNAL_STORAGE is requested as well.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        launcher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
                    } else {
                        launcher.launch(
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        )
                    }
                } else
                    myDesignsViewModel.showTemplateResult(context)

                // launch returns before the user answers the system prompt. The dialog is
                // therefore hidden right away, and the rest of the flow continues in the launcher
                // callback.
                myDesignsViewModel.hideShareDialog()
            },
            {
                myDesignsViewModel.openHome(context)
                myDesignsViewModel.hideShareDialog()
            },
            isOpenFirstTime.value
        )
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so if the owner changes the observer is removed from the old
    // lifecycle and a new one is registered on the new lifecycle.
    DisposableEffect(lifecycleOwner) {
        // Reload the designs whenever the screen comes back to the foreground
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // addObserver replays lifecycle events up to the current state. If the screen is
                // already resumed when the observer is added, this fetch runs straight away as
                // well as on every later resume.
                myDesignsViewModel.fetchTemplates()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            // Removing the observer on dispose stops resume events from reaching the view model
            // after this screen leaves composition.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * A thin wrapper that passes its arguments on to errorState. It fixes the argument after the click
 * lambda to false and gives backToHome an empty action.
 */
@Composable
fun createTemplateButton(
    modifier: Modifier = Modifier,
    createClicked: () -> Unit,
    titleRes: Int,
    messageRes: Int,
    buttonTextRes: Int,
    hintRes: Int,
    isLoading: Boolean,
    imageRes: Int
) {
    errorState(
        modifier,
        titleRes,
        messageRes,
        buttonTextRes,
        hintRes,
        imageRes,
        isLoading,
        { createClicked() },
        false,
        backToHome = {}
    )
}

/**
 * The card used in the saved-designs row. It has a fixed-height thumbnail box, an overflow menu
 * drawn over it when isOwned is true, and a Save/Share row below that matches the thumbnail's
 * measured width.
 */
@Composable
fun templateCard(
    appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    template: DetailedMediaItem,
    onTemplateClicked: (Int) -> Unit,
    onTemplateCopyClicked: (DetailedMediaItem) -> Unit,
    onShareClicked: (Int) -> Unit,
    onSaveToGalleryClicked: (Int) -> Unit,
    onPreviewClicked: (DetailedMediaItem) -> Unit,
    onEditClicked: (Int) -> Unit,
    onDuplicateClicked: () -> Unit,
    onDeleteClicked: () -> Unit,
    modifier: Modifier = Modifier,
    designType: String,
    isOwned: Boolean
) {
    val context = LocalContext.current
    // The view model is keyed only by the template version. The factory runs only when no instance
    // exists for that key in the current store, so a card that gets a new item with the same
    // version keeps the old instance. Cards with the same version in both rows share one instance.
    val viewModel: TemplateThumbnailViewModel = viewModel(
        key = template.version.toString(),
        factory = TemplateDetailViewModelFactory(appDataBaseRepositoryInterface, template, context)
    )
    // The thumbnail path is observed as state. When the view model publishes a new path, the image
    // below reloads from it.
    val updatedThumbUri = viewModel.thumbnailPath.collectAsState()
    // Runs on every recomposition of the card, not only when the path changes.
    Log.i("updatedThumbUri", "" + updatedThumbUri.value)

    // Starts as square (1:1) until the image loads. onSuccess then sets it to intrinsic width
    // divided by intrinsic height, so a 1080×1920 thumbnail gives 0.5625.
    var aspectRatio by remember { mutableStateOf(1.0f) }

    // The thumbnail's laid-out width in pixels, written by onGloballyPositioned. Before the first
    // layout pass it is 0, so the action row starts at zero width and is resized on the next
    // recomposition.
    var imageFinalWidth by remember { mutableStateOf(0) }

    Card(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(8.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.onPrimary),
        elevation = CardDefaults.cardElevation(6.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tapping a "USER" thumbnail passes the whole item to the copy callback. Any other
            // type passes only the version to onTemplateClicked.
            Box(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.template_card_height))
                    .clickable(
                        onClick = {
                            if (designType == "USER") {
                                onTemplateCopyClicked(template)
                            } else {
                                onTemplateClicked(template.version)
                            }
                        }
                    )
                    .fillMaxWidth()
            ) {
                // The model is the collected path turned into a string. A progress indicator shows
                // while the image loads, and the empty error slot shows nothing if loading fails.
                SubcomposeAsyncImage(
                    model = updatedThumbUri.value.toString(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(aspectRatio)
                        .onGloballyPositioned { layoutCoordinates ->
                            imageFinalWidth = layoutCoordinates.size.width
                        },
                    loading = {
                        CircularProgressIndicator()
                    },
                    error = {},
                    onSuccess = { success ->
                        aspectRatio = success.result.drawable.intrinsicWidth.toFloat() /
                                success.result.drawable.intrinsicHeight
                    }
                )

                // isOwned comes from showMenu, which defaults to true in both design sections, so
                // the menu shows unless a caller turns it off.
                if (isOwned) {
                    // Aligned to the top-end corner of the thumbnail box, so it overlaps the
                    // image. Each callback is bound here to this card's template or to its
                    // version.
                    templateOverflowMenu(
                        onTemplateCopyClicked = { onTemplateCopyClicked(template) },
                        onDeleteClicked = onDeleteClicked,
                        onShareClicked = { onShareClicked(template.version) },
                        onSaveToGalleryClicked = { onSaveToGalleryClicked(template.version) },
                        onPreviewClicked = { onPreviewClicked(template) },
                        onEditClicked = { onEditClicked(template.version) },
                        onDuplicateClicked = onDuplicateClicked,
                        modifier = Modifier.align(Alignment.TopEnd),
                        designType = designType
                    )
                }
            }

            // Action buttons at the bottom, as wide as the thumbnail
            Row(
                modifier = Modifier
                    .width(pxToDp(imageFinalWidth))
                    .height(60.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Save action
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .clickable(
                            onClick = {
                                onSaveToGalleryClicked(template.version)
                            }
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The Save and Share columns each have weight 1, so they split the row width
                    // evenly on either side of the 1 dp divider.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_save),
                        contentDescription = "Save",
                        modifier = Modifier.size(20.dp),
                        tint = Color.Gray
                    )
                    Text(
                        text = stringResource(id = R.string.save),
                        color = Color.Gray,
                        fontSize = 11.sp,
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                // Vertical Divider
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .padding(vertical = 10.dp)
                        .background(Color.Gray)
                )


                // Share action
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .clickable(
                            onClick = {
                                onShareClicked(template.version)
                            }
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_share),
                        contentDescription = "Share",
                        modifier = Modifier.size(20.dp),
                        tint = Color.Gray
                    )
                    Text(
                        text = stringResource(id = R.string.share),
                        color = Color.Gray,
                        fontSize = 11.sp,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

/**
 * Renders the saved-designs section: a header with a title and a "view all" link, then a LazyRow
 * of templateCard items. The row's Edit entry is wired to onTemplateClicked, so it follows the
 * same path as tapping a non-"USER" thumbnail.
 */
@Composable
fun templateHeaderRow(
    appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    designType: String,
    headerText: String,
    templateList: List<DetailedMediaItem>,
    onTemplateClicked: (Int) -> Unit,
    onTemplateCopyClicked: (DetailedMediaItem) -> Unit,
    onViewAllClicked: (String) -> Unit,
    onDeleteClicked: (DetailedMediaItem) -> Unit,
    onPreviewClicked: (DetailedMediaItem) -> Unit,
    onShareClicked: (Int) -> Unit,
    onSaveToGalleryClicked: (Int) -> Unit,
    onDuplicateClicked: (DetailedMediaItem) -> Unit,
    showMenu: Boolean,
    modifier: Modifier
) {

    Column(
        modifier = Modifier.padding(top = 8.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = headerText,
                color = MaterialTheme.colorScheme.onSecondary,
                style = MaterialTheme.typography.headlineMedium
            )
            Text(
                text = stringResource(id = R.string.view_all),
                modifier = Modifier.clickable {
                    // The header text itself is passed as the argument. The callbacks in
                    // designsSection and designsHeaderSection only act when that text is not
                    // empty.
                    onViewAllClicked(headerText)
                },
                color = MaterialTheme.colorScheme.onSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.W400,
                fontFamily = AppTypography.defaultFontFamily
            )
        }

        // Horizontal scrolling list of templates
        LazyRow(
            modifier = Modifier
                .height(dimensionResource(id = R.dimen.header_row_height))
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Row items are tracked by position only. Each card's own view model, by contrast, is
            // tracked by template version.
            items(templateList) { template ->
                templateCard(
                    appDataBaseRepositoryInterface = appDataBaseRepositoryInterface,
                    template = template,
                    onTemplateClicked = onTemplateClicked,
                    onTemplateCopyClicked = onTemplateCopyClicked,
                    onShareClicked = onShareClicked,
                    onSaveToGalleryClicked = onSaveToGalleryClicked,
                    onPreviewClicked = onPreviewClicked,
                    onEditClicked = onTemplateClicked,
                    onDuplicateClicked = { onDuplicateClicked(template) },
                    onDeleteClicked = { onDeleteClicked(template) },
                    designType = designType,
                    isOwned = showMenu
                )
            }
        }
    }
}

/**
 * Matches templateHeaderRow, except that it uses a different row-height dimension, pads the row
 * from the start instead of filling the width, and renders templateWithMenuCard with showMenu
 * passed through.
 */
@Composable
fun templateSection(
    appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    designType: String,
    headerText: String,
    templateList: List<DetailedMediaItem>,
    onTemplateClicked: (Int) -> Unit,
    onTemplateCopyClicked: (DetailedMediaItem) -> Unit,
    onViewAllClicked: (String) -> Unit,
    onDeleteClicked: (DetailedMediaItem) -> Unit,
    onPreviewClicked: (DetailedMediaItem) -> Unit,
    onShareClicked: (Int) -> Unit,
    onSaveToGalleryClicked: (Int) -> Unit,
    onDuplicateClicked: (DetailedMediaItem) -> Unit,
    showMenu: Boolean,
    modifier: Modifier
) {

    Column(
        modifier = Modifier.padding(top = 8.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = headerText,
                color = MaterialTheme.colorScheme.onSecondary,
                style = MaterialTheme.typography.headlineMedium
            )
            Text(
                text = stringResource(id = R.string.view_all),
                modifier = Modifier.clickable {
                    onViewAllClicked(headerText)
                },
                color = MaterialTheme.colorScheme.onSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.W400,
                fontFamily = AppTypography.defaultFontFamily
            )
        }

        // Horizontal scrolling list of templates
        LazyRow(
            modifier = Modifier
                .height(dimensionResource(id = R.dimen.section_row_height))
                .padding(start = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            items(templateList) { template ->
                templateWithMenuCard(
                    appDataBaseRepositoryInterface = appDataBaseRepositoryInterface,
                    template = template,
                    onTemplateClicked = onTemplateClicked,
                    onTemplateCopyClicked = onTemplateCopyClicked,
                    onShareClicked = onShareClicked,
                    onSaveToGalleryClicked = onSaveToGalleryClicked,
                    onPreviewClicked = onPreviewClicked,
                    onEditClicked = onTemplateClicked,
                    onDuplicateClicked = { onDuplicateClicked(template) },
                    onDeleteClicked = { onDeleteClicked(template) },
                    designType = designType,
                    showMenu = showMenu
                )
            }
        }
    }
}

/**
 * Binds the draft section's UI callbacks to MyDesignViewModel and AppState. The parameter named
 * stringResource holds the already resolved header text. It is not the composable function of the
 * same name.
 */
@Composable
fun designsSection(
    appState: AppState,
    designType: String,
    navController: NavHostController,
    appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    stringResource: String,
    designList: List<DetailedMediaItem>,
    myDesignsViewModel: MyDesignViewModel,
    context: Context,
    modifier: Modifier,
    showMenu: Boolean = true
) {
    // The arguments are positional and map as follows: a tap calls openPreview(version, context,
    // false); copy calls saveDraftTemplate; view all goes to the RECENT screen; delete calls
    // setCurrentTemplate; preview goes to TEMPLATE_PREVIEW; share calls shareVideo; save calls
    // saveToGallery; and duplicate calls exportDraftTemplate.
    templateSection(
        appDataBaseRepositoryInterface,
        designType,
        stringResource,
        designList,
        { myDesignsViewModel.openPreview(it, context, false) },
        { myDesignsViewModel.saveDraftTemplate(context, it) },
        { string ->
            if (string.isNotEmpty()) {
                // The query is the section's header text. Together with the section's design type,
                // it is stored in AppState before navigating, so it is already set when RECENT is
                // reached.
                appState.searchQuery = string
                appState.myDesignType = designType
                appState.navigateToTopLevelDestination(navController, Screen.RECENT)
            }
        },
        { template -> myDesignsViewModel.setCurrentTemplate(template) },
        {
            // Preview navigation happens only when checksum is present. For an item without it,
            // the Preview menu entry does nothing after closing the menu.
            if (it.checksum != null) {
                val thumbPath: String = it.checksum
                // Keeps only the text after the last slash, so "a/b/clip.zip" becomes "clip.zip".
                // A value with no slash is kept whole.
                val urlLastPath = thumbPath.split("/").last()

                // The same version is stored twice, once as an Int for the preview id and once as
                // a String for premiumTemplateId.
                appState.previewTemplateId = it.version

                appState.premiumTemplateId = it.version.toString()

                appState.templateUrl = urlLastPath

                // The download id is reset to 0, the offline flag is cleared and fromServer is set
                // to "0" each time a preview is opened from this screen.
                appState.downloadTemplateId = 0

                appState.offlineState = false

                appState.fromServer = "0"

                // Navigation runs only after every AppState field above has been written.
                appState.navigateToTopLevelDestination(navController, Screen.TEMPLATE_PREVIEW)
            }
        },
        { myDesignsViewModel.shareVideo(context, it) },
        { myDesignsViewModel.saveToGallery(context, it) },
        { myDesignsViewModel.exportDraftTemplate(context, it) },
        showMenu,
        modifier
    )
}

/**
 * Uses the same callback wiring as designsSection but renders templateHeaderRow instead of
 * templateSection. A change to one callback usually needs the matching change in the other
 * function.
 */
@Composable
fun designsHeaderSection(
    appState: AppState,
    designType: String,
    navController: NavHostController,
    appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    stringResource: String,
    designList: List<DetailedMediaItem>,
    myDesignsViewModel: MyDesignViewModel,
    context: Context,
    modifier: Modifier,
    showMenu: Boolean = true
) {
    templateHeaderRow(
        appDataBaseRepositoryInterface,
        designType,
        stringResource,
        designList,
        { myDesignsViewModel.openPreview(it, context, false) },
        { myDesignsViewModel.saveDraftTemplate(context, it) },
        { string ->
            if (string.isNotEmpty()) {
                appState.searchQuery = string
                appState.myDesignType = designType
                appState.navigateToTopLevelDestination(navController, Screen.RECENT)
            }
        },
        { template -> myDesignsViewModel.setCurrentTemplate(template) },
        {
            if (it.checksum != null) {
                val thumbPath: String = it.checksum
                val urlLastPath = thumbPath.split("/").last()

                appState.previewTemplateId = it.version

                appState.premiumTemplateId = it.version.toString()

                appState.templateUrl = urlLastPath

                appState.downloadTemplateId = 0

                appState.offlineState = false

                appState.fromServer = "0"

                appState.navigateToTopLevelDestination(navController, Screen.TEMPLATE_PREVIEW)
            }
        },
        { myDesignsViewModel.shareVideo(context, it) },
        { myDesignsViewModel.saveToGallery(context, it) },
        { myDesignsViewModel.exportDraftTemplate(context, it) },
        showMenu,
        modifier
    )
}

/**
 * The card used in the drafts row. Unlike templateCard, it has no fixed height and no Save/Share
 * row, it sizes itself from the image's aspect ratio, and the showMenu flag controls whether the
 * menu appears.
 */
@Composable
fun templateWithMenuCard(
    appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    template: DetailedMediaItem,
    onTemplateClicked: (Int) -> Unit,
    onTemplateCopyClicked: (DetailedMediaItem) -> Unit,
    onShareClicked: (Int) -> Unit,
    onSaveToGalleryClicked: (Int) -> Unit,
    onPreviewClicked: (DetailedMediaItem) -> Unit,
    onEditClicked: (Int) -> Unit,
    onDuplicateClicked: () -> Unit,
    onDeleteClicked: () -> Unit,
    modifier: Modifier = Modifier,
    designType: String,
    showMenu: Boolean
) {
    val context = LocalContext.current
    val viewModel: TemplateThumbnailViewModel = viewModel(
        key = template.version.toString(),
        factory = TemplateDetailViewModelFactory(appDataBaseRepositoryInterface, template, context)
    )
    val updatedThumbUri = viewModel.thumbnailPath.collectAsState()
    Log.i("updatedThumbUri", "" + updatedThumbUri.value)

    // Square until the thumbnail loads, then set to the drawable's intrinsic width over its
    // height, as in templateCard.
    var aspectRatio by remember { mutableStateOf(1.0f) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(end = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Uses the same tap rule as templateCard: "USER" copies the whole item, and any other type
        // opens by version.
        Box(
            modifier = Modifier
                .clickable(
                    onClick = {
                        if (designType == "USER") {
                            onTemplateCopyClicked(template)
                        } else {
                            onTemplateClicked(template.version)
                        }
                    }
                )
                .fillMaxWidth()
        ) {

            // The shadow and the card use the same 4 dp rounded shape, so the shadow outline
            // follows the card's corners.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(
                        elevation = 6.dp, shape = RoundedCornerShape(4.dp)
                    ),
                shape = RoundedCornerShape(4.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.onPrimary)
            ) {
                SubcomposeAsyncImage(
                    model = updatedThumbUri.value.toString(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(aspectRatio)
                        .clip(RoundedCornerShape(4.dp)),
                    loading = {
                        CircularProgressIndicator()
                    },
                    error = {},
                    onSuccess = { success ->
                        aspectRatio = success.result.drawable.intrinsicWidth.toFloat() /
                                success.result.drawable.intrinsicHeight
                    }
                )
            }


            if (showMenu) {
                // Drawn inside the clickable Box at its top-end corner, on top of the card.
                templateOverflowMenu(
                    onTemplateCopyClicked = { onTemplateCopyClicked(template) },
                    onDeleteClicked = onDeleteClicked,
                    onShareClicked = { onShareClicked(template.version) },
                    onSaveToGalleryClicked = { onSaveToGalleryClicked(template.version) },
                    onPreviewClicked = { onPreviewClicked(template) },
                    onEditClicked = { onEditClicked(template.version) },
                    onDuplicateClicked = onDuplicateClicked,
                    modifier = Modifier.align(Alignment.TopEnd),
                    designType = designType
                )
            }
        }
    }
}

/**
 * Shows a menu icon button that opens a dropdown of actions for one template. The icon switches to
 * its open version while the menu is expanded.
 */
@Composable
fun templateOverflowMenu(
    onTemplateCopyClicked: () -> Unit,
    onDeleteClicked: () -> Unit,
    onShareClicked: () -> Unit,
    onSaveToGalleryClicked: () -> Unit,
    onPreviewClicked: () -> Unit,
    onEditClicked: () -> Unit,
    onDuplicateClicked: () -> Unit,
    modifier: Modifier,
    designType: String
) {
    var isExpanded by remember { mutableStateOf(false) }
    // A single timestamp is shared by all entries of this menu, so the interval applies across
    // different entries as well as repeats of the same one. Starting at 0 means the first click
    // always passes.
    var lastClickTime by remember { mutableStateOf(0L) }
    // Minimum time in milliseconds between two handled menu clicks
    val clickInterval = 1000L
    IconButton(
        onClick = { isExpanded = true },
        modifier = modifier
    ) {
        Image(
            painter = painterResource(id = if (isExpanded) R.drawable.ic_menu_open else R.drawable.ic_menu),
            contentDescription = "menu",
            modifier = Modifier
                .padding(2.dp)
                .size(32.dp)
                .clip(CircleShape)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Tapping outside the menu or pressing back closes it through onDismissRequest without
        // running any action.
        DropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { isExpanded = false }) {
            // Closes the menu and runs the action, ignoring repeated clicks within the interval
            fun onMenuItemClicked(action: () -> Unit) {
                val now = System.currentTimeMillis()
                // The check is strict. If the last handled click was at 5000 ms, a click at 5800
                // ms or at exactly 6000 ms is ignored and the menu stays open, while one at 6001
                // ms runs.
                if (now - lastClickTime > clickInterval) {
                    lastClickTime = now
                    // The menu is closed before the action runs, so it is already collapsing
                    // whatever the action does next.
                    isExpanded = false
                    action()
                }
            }

            // Preview is always the first entry, and Share and Save to Gallery are always the last
            // two, whatever the type.
            DropdownMenuItem(onClick = { onMenuItemClicked(onPreviewClicked) }) {
                Text(text = "Preview")
            }
            // "USER" items get Copy and Edit. Any other type, "DRAFT" on this screen, gets
            // Duplicate and Delete instead.
            if (designType == "USER") {
                DropdownMenuItem(onClick = { onMenuItemClicked(onTemplateCopyClicked) }) {
                    Text(text = "Copy")
                }
                DropdownMenuItem(onClick = { onMenuItemClicked(onEditClicked) }) {
                    Text(text = "Edit")
                }
            } else {
                DropdownMenuItem(onClick = { onMenuItemClicked(onDuplicateClicked) }) {
                    Text(text = "Duplicate")
                }
                DropdownMenuItem(onClick = { onMenuItemClicked(onDeleteClicked) }) {
                    Text(text = "Delete")
                }
            }
            DropdownMenuItem(onClick = { onMenuItemClicked(onShareClicked) }) {
                Text(text = "Share")
            }
            DropdownMenuItem(onClick = { onMenuItemClicked(onSaveToGalleryClicked) }) {
                Text(text = "Save to Gallery")
            }
        }
    }
}
