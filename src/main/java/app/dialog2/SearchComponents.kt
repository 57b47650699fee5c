package app.dialog2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.StringRes
import app.theme.AppTypography
import android.widget.FrameLayout
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import app.ads.AdManager
import app.resources2.DrawableRes
import coil.compose.SubcomposeAsyncImage
import app.file.CrashLogger

object SearchComponents {
    // Effect to reset dialog states
    @Composable
    fun ResetStatesEffect(firstState: MutableState<Boolean>, secondState: MutableState<Boolean>) {
        // Keyed on Unit, so the effect is set up once and never restarted by recomposition. Both
        // flags are cleared only when this call leaves the composition.
        DisposableEffect(Unit) {
            onDispose {
                firstState.value = false
                secondState.value = false
            }
        }
    }

    /**
     * Each show flag controls one action on its own. A hidden action is left out entirely, so its
     * callback can never fire and it takes no space.
     */
    @Composable
    fun DialogBodyContent(
        title: String,
        message: String,
        showSettings: Boolean,
        onSettingsClick: () -> Unit,
        showNegative: Boolean,
        onNegativeClick: () -> Unit,
        negativeText: String,
        showPositive: Boolean,
        positiveText: String,
        onPositiveClick: () -> Unit
    ) {
        // Reusable dialog content
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .padding(20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top row holding only a weighted spacer
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // This row draws nothing visible. Only its 8dp bottom padding shows, adding space
                // above the title.
                Spacer(modifier = Modifier.weight(1f))
            }

            // Title
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 5.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppTypography.defaultFontFamily,
                textAlign = TextAlign.Start
            )
            Text(
                text = message,
                fontSize = 14.sp,
                fontFamily = AppTypography.defaultFontFamily,
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 5.dp, bottom = 16.dp)
            )
            // Row for Negative, Positive, and Settings buttons
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Actions appear left to right as settings, negative, positive. Arrangement.End
                // pushes them to the right edge only when no weighted child is present.
                if (showSettings) {
                    // The settings label always comes from StringRes.settings, unlike the negative
                    // label, which the caller supplies.
                    Text(
                        text = stringResource(StringRes.settings),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSecondary,
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .clickable { onSettingsClick() }

                    )
                }
                if (showNegative) {
                    Text(
                        text = negativeText,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSecondary,
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .clickable { onNegativeClick() }
                    )
                }
                // The 1f weight makes the positive action take all width left over after the
                // settings and negative labels. The 30dp padding sits inside that share.
                if (showPositive) {
                    actionButton(
                        text = positiveText,
                        onClick = { onPositiveClick.invoke() },
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 30.dp, vertical = 8.dp)
                    )
                }
            }
        }
    }

    @Composable
    fun filterBar(
        onFilterClick: () -> Unit, // Callback when filter is clicked
        onClearClick: () -> Unit,
        selectedValues: State<Map<String, String>>
    ) {
        // The 10dp start padding comes before the size, so it sits outside the 60dp slot and the
        // bar takes 70dp in total. The 50dp tile is centred in the slot.
        Box(
            modifier = Modifier
                .padding(start = 10.dp)
                .height(48.dp)
                .width(60.dp),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier.size(50.dp)
                    .background(MaterialTheme.colorScheme.secondaryContainer,RoundedCornerShape(5.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Only the 24dp icon is clickable, not the surrounding 50dp tile. The tint turns
                // primary while any filter value is selected.
                Icon(
                    painter = painterResource(DrawableRes.filterIcon),
                    contentDescription = "Filter Icon",
                    tint = if(selectedValues.value.isNotEmpty()) MaterialTheme.colorScheme.primary else Color.Black,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable {
                            onFilterClick()
                        }
                )

                // Clear button shown while filters are selected
                if (selectedValues.value.isNotEmpty()) {
                    // Shown only while at least one filter is selected. The 4dp offset pushes the
                    // 20dp clear badge past the 50dp tile's top-right corner.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 4.dp, y = (-4).dp)
                            .size(20.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        IconButton(onClick = onClearClick, modifier = Modifier.size(20.dp),
                            content = {
                                Icon(
                                    Icons.Default.Close,
                                    contentDescription = null,
                                    modifier = Modifier.size(12.dp),
                                    tint = MaterialTheme.colorScheme.onErrorContainer
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Reusable ad banner component that integrates with AdManager
     */
    @Composable
    fun adBanner(ads: AdManager, modifier: Modifier = Modifier) {
        // factory creates the container once. update runs after it and is where showMrecAd
        // receives the container; this AndroidView adds no ad content itself.
        AndroidView(
            factory = { context ->
                // Create a FrameLayout as container for the ad
                FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    // The ad will be loaded into this container
                }
            },
            modifier = modifier,
            update = { container ->
                // Show the ad in the container
                ads.showMrecAd(container, 1, true)
            }
        )
    }

    /**
     * A reusable confirmation dialog component that displays a dialog with a title, a message,
     * action buttons, and an optional settings link.
     *
     * @param title Dialog title text
     * @param message Primary message text
     * @param negativeText Text for negative button (e.g. "Cancel", "No")
     * @param positiveText Text for positive button (e.g. "OK", "Yes", "Redeem")
     * @param onDismissRequest Called when dialog is dismissed
     * @param onNegativeClick Called when negative button is clicked
     * @param onPositiveClick Called when positive button is clicked
     * @param onSettingsClick Optional callback for settings link click
     * @param cancelable Whether to show the settings link
     * @param showNegative Whether to show the negative button (default: true)
     * @param showPositive Whether to show the positive button (default: true)
     */

    @Composable
    fun confirmDialog(
        title: String,
        message: String,
        negativeText: String,
        positiveText: String,
        onDismissRequest: () -> Unit,
        onNegativeClick: () -> Unit,
        onPositiveClick: () -> Unit,
        onSettingsClick: () -> Unit,
        cancelable: Boolean,
        showNegative:Boolean = true,
        showPositive:Boolean = true,
        settingsText: String = stringResource(StringRes.settingsLink)
    ) {

        // A back press or a tap outside calls onDismissRequest. The dialog stays up until the
        // caller stops composing confirmDialog.
        Dialog(
            onDismissRequest = onDismissRequest
        ) {
            // The shadow below builds its own 16dp shape, so it has to be kept equal to
            // dialogShape for the shadow to follow the surface's corners.
            val dialogShape = RoundedCornerShape(16.dp)
            Surface(
                shape = dialogShape,
                modifier = Modifier
                    .shadow(elevation = 8.dp, shape = RoundedCornerShape(16.dp))
                    .wrapContentWidth()
                ) {
                    // cancelable is forwarded only as showSettings. It decides whether the
                    // settings link is shown and has no effect on how the dialog can be dismissed.
                    ConfirmDialogBodyContent(
                        title = title,
                        message = message,
                        negativeText = negativeText,
                        positiveText = positiveText,
                        onNegativeClick = onNegativeClick,
                        onPositiveClick = onPositiveClick,
                        onSettingsClick = onSettingsClick,
                        settingsText = settingsText,
                        showSettings =  cancelable,
                        showNegative = showNegative,
                        showPositive = showPositive
                    )
            }
        }

    }

    /**
     * Content of [confirmDialog]
     *
     * @param title Dialog title
     * @param message Primary message
     * @param negativeText Negative button text
     * @param positiveText Positive button text
     * @param onNegativeClick Negative button click handler
     * @param onPositiveClick Positive button click handler
     * @param onSettingsClick Settings link click handler
     * @param settingsText Settings link text (its last three words are the link)
     * @param showSettings Whether to show settings link (derived from cancelable)
     */
    @Composable
    private fun ConfirmDialogBodyContent(
        title: String,
        message: String,
        negativeText: String,
        positiveText: String,
        onNegativeClick: () -> Unit,
        onPositiveClick: () -> Unit,
        onSettingsClick: () -> Unit,
        settingsText: String,
        showSettings: Boolean,
        showNegative: Boolean,
        showPositive: Boolean
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = title,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppTypography.defaultFontFamily,
                textAlign = TextAlign.Center
            )

            Text(
                text = message,
                fontSize = 10.sp,
                fontFamily = AppTypography.defaultFontFamily,
                textAlign = TextAlign.Center
            )

            // Settings link (shown if showSettings is set)
            if (showSettings) {
                EnableSettingButton(
                    text = EnableSettingButtonText(settingsText,3),
                    onClick = onSettingsClick
                )

            }

            Spacer(modifier = Modifier.height(16.dp))

            // Action buttons
            if (showNegative && showPositive){
                // Each flag shows its own button. With both flags false the dialog has no action
                // buttons.
                CompactTwoButtonDialog(
                    leftButtonText = negativeText,
                    rightButtonText = positiveText,
                    onLeftButtonClick = onNegativeClick,
                    onRightButtonClick = onPositiveClick,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            else if (!showNegative && showPositive){
                // Only positive button
                OutlinedCompactSingleButtonDialog(
                    singleButtonText = positiveText,
                    onSingleButtonClick = onPositiveClick,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            else if (showNegative && !showPositive){
                // Only negative button
                CompactSecondaryButtonDialog(
                    singleButtonText = negativeText,
                    onSingleButtonClick = onNegativeClick,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }

    /**
     * Reusable alert dialog component for displaying general information with action buttons
     *
     * @param title Dialog title text
     * @param message Primary message body text
     * @param negativeText Text for negative button (e.g. "Cancel", "No")
     * @param positiveText Text for positive button (e.g. "OK", "Yes")
     * @param onDismissRequest Called when dialog is dismissed
     * @param onNegativeClick Called when negative button is clicked
     * @param onPositiveClick Called when positive button is clicked
     * @param withNegative Whether to show the negative button (default: true)
     * @param fullScreen Controls dialog shape and padding
     * @sample
     * ```
     * // Basic usage
     * alertDialog(
     *     title = "Update Available",
     *     message = "A new version is available. Would you like to update now?",
     *     negativeText = "Not Now",
     *     positiveText = "Update",
     *     onDismissRequest = { },
     *     onNegativeClick = { },
     *     onPositiveClick = { },
     *     fullScreen = false
     * )
     *
     * // Positive-only dialog
     * alertDialog(
     *     title = "Success",
     *     message = "File has been saved",
     *     negativeText = "",
     *     positiveText = "OK",
     *     onDismissRequest = { },
     *     onNegativeClick = { },
     *     onPositiveClick = { },
     *     withNegative = false,
     *     fullScreen = false
     * )
     * ```
     */
    @Composable
    fun alertDialog(
        title: String,
        message: String,
        negativeText: String,
        positiveText: String,
        onDismissRequest: () -> Unit,
        onNegativeClick: () -> Unit,
        onPositiveClick: () -> Unit,
        withNegative: Boolean = true,
        fullScreen:Boolean
    ) {
        Dialog(onDismissRequest = onDismissRequest) {
            // The value is overwritten from fullScreen on each composition before it is read, so
            // the padding used below always follows fullScreen: 10dp on every side normally, and
            // only 10dp at the bottom when full screen.
            val padding = remember { mutableStateOf(PaddingValues(10.dp)) }
            // Full screen drops the rounded corners, giving a square-edged surface.
            val dialogShape = if (!fullScreen) RoundedCornerShape(12.dp) else RoundedCornerShape(0.dp)
            if (fullScreen){
                padding.value = PaddingValues(bottom = 10.dp)
            }
            else{
               padding.value = PaddingValues(10.dp)
            }
            Surface(
                shape = dialogShape,
                modifier = Modifier
                    .shadow(elevation = 8.dp)
                    .wrapContentWidth()
            ) {
                AlertDialogContent(
                    padding = padding,
                    fullScreen = fullScreen,
                    title = title,
                    message = message,
                    negativeText = negativeText,
                    positiveText = positiveText,
                    onNegativeClick = onNegativeClick,
                    onPositiveClick = onPositiveClick,
                    withNegative = withNegative
                )
            }
        }
    }
    /**
     * Content of [alertDialog]
     *
     * @param padding Padding around the content
     * @param fullScreen Whether the dialog is shown full screen
     * @param title Dialog title
     * @param message Primary message
     * @param negativeText Negative button text
     * @param positiveText Positive button text
     * @param onNegativeClick Negative button click handler
     * @param onPositiveClick Positive button click handler
     * @param withNegative Whether to show the negative button
     */
    @Composable
    private fun AlertDialogContent(
        padding: MutableState<PaddingValues>,
        fullScreen: Boolean,
        title: String,
        message: String,
        negativeText: String,
        positiveText: String,
        onNegativeClick: () -> Unit,
        onPositiveClick: () -> Unit,
        withNegative: Boolean
    ) {
        Column(
            modifier = Modifier
                .padding(padding.value)
                .wrapContentSize(align = Alignment.Center)
                .clip(RoundedCornerShape(4.dp))
                .background(MaterialTheme.colorScheme.surface),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            CompactLinkDialogText(title, message, fullScreen)

            Spacer(modifier = Modifier.height(5.dp))

            // Action buttons
            if ((!withNegative || negativeText.isEmpty()) && positiveText.isNotEmpty()){
                // Shown when positiveText is non-empty and there is no negative button to show
                // (withNegative false or negativeText empty). With an empty positiveText no action
                // button is rendered.
                CompactSingleButtonDialog(
                    singleButtonText = positiveText,
                    onSingleButtonClick = onPositiveClick,
                )
            }
            else if (withNegative && positiveText.isNotEmpty()){
                CompactTwoButtonDialog(
                    leftButtonText = negativeText,
                    rightButtonText = positiveText,
                    onLeftButtonClick = onNegativeClick,
                    onRightButtonClick = onPositiveClick,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }

    /**
     * Reusable dialog component with two messages, negative and positive buttons.
     *
     * @param title Dialog title text
     * @param message Primary message text
     * @param negativeText Text for negative button (e.g. "Cancel", "No")
     * @param positiveText Text for positive button (e.g. "OK", "Yes")
     * @param secondMessage Secondary message text
     * @param onDismissRequest Called when dialog is dismissed
     * @param onNegativeClick Called when negative button is clicked
     * @param onPositiveClick Called when positive button is clicked
     * @param showNegative Whether to show the negative button (default: true)
     * @param showPositive Whether to show the positive button (default: true)
     * @param fullScreen Controls dialog shape and padding
     * @param itemCount Count of items, message display changes based on count value
     */
    @Composable
    fun twoMessageDialog(
        title: String,
        message: String,
        negativeText: String,
        positiveText: String = "",
        secondMessage:String,
        onDismissRequest: () -> Unit,
        onNegativeClick: () -> Unit,
        onPositiveClick: () -> Unit,
        showNegative:Boolean = true,
        showPositive:Boolean = true,
        fullScreen: Boolean,
        itemCount: Int
    ) {
        Dialog(onDismissRequest = onDismissRequest) {
            // Same padding rule as alertDialog: the remembered value is replaced from fullScreen
            // on every composition before AlertDialog-style content reads it.
            val padding = remember { mutableStateOf(PaddingValues(10.dp)) }
            val dialogShape = if (!fullScreen) RoundedCornerShape(12.dp) else RoundedCornerShape(0.dp)
            if (fullScreen){
                padding.value = PaddingValues(bottom = 10.dp)
            }
            else{
                padding.value = PaddingValues(10.dp)
            }
            Surface(
                shape = dialogShape,
                modifier = Modifier
                    .shadow(elevation = 8.dp)
                    .wrapContentWidth()
            ) {
                TwoMessageDialogContent(
                    padding = padding,
                    title = title,
                    message = message,
                    secondMessage=secondMessage,
                    negativeText = negativeText,
                    positiveText = positiveText,
                    onNegativeClick = onNegativeClick,
                    onPositiveClick = onPositiveClick,
                    showNegative = showNegative,
                    showPositive = showPositive,
                    itemcount = itemCount
                )
            }
        }
    }

    @Composable
    private fun TwoMessageDialogContent(
        padding: MutableState<PaddingValues>,
        title: String,
        message: String,
        secondMessage: String,
        negativeText: String,
        positiveText: String,
        onNegativeClick: () -> Unit,
        onPositiveClick: () -> Unit,
        showNegative: Boolean,
        showPositive: Boolean,
        itemcount: Int
    ) {

        // Picks the part of message to highlight using its ';' and ',' separators. With itemcount
        // 1 it is everything after the first ';' ("Delete;a.png" gives "a.png"). With 2 it is the
        // text after the first ';' up to the next ',' ("Delete;a.png,b.png" gives "a.png"). Any
        // other count, including 0 or a negative one, takes everything after the first ','
        // ("Delete;a.png,b.png" gives "b.png"). A missing separator leaves the whole message,
        // because substringAfter and substringBefore return the receiver when the delimiter is
        // absent.
        val highlightedText = when(itemcount){
            1 -> message.substringAfter(";")
            2 -> message.substringAfter(";").substringBefore(",")
            else -> message.substringAfter(",")
        }

        Column(
            modifier = Modifier
                .padding(padding.value)
                .wrapContentSize(align = Alignment.Center)
                .clip(RoundedCornerShape(4.dp))
                .background(MaterialTheme.colorScheme.surface),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {

            CompactMultiTextDialog(title, message,secondMessage,highlightedText)

            Spacer(modifier = Modifier.height(15.dp))

            //Action buttons
            when {
                // Case 1: Both buttons shown
                showNegative && showPositive -> {
                    // The first true case wins, so a positive-only dialog needs showNegative
                    // false. The default empty positiveText still yields a positive button with a
                    // blank label while showPositive is true.
                    CompactTwoButtonDialog(
                        leftButtonText = negativeText,
                        rightButtonText = positiveText,
                        onLeftButtonClick = onNegativeClick,
                        onRightButtonClick = onPositiveClick,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                // Case 2: Only positive button
                showPositive -> {
                    CompactSingleButtonDialog(
                        singleButtonText = positiveText,
                        onSingleButtonClick = onPositiveClick,
                    )
                }
                // Case 3: Only negative button
                showNegative -> {
                    CompactSecondaryButtonDialog(
                        singleButtonText = negativeText,
                        onSingleButtonClick = onNegativeClick,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                // Case 4: No buttons add some spacing
                else -> {
                    // Keeps some height under the messages when neither button is shown.
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }

        }
    }

    /**
     * A reusable card component that displays an image with optional premium indicator and caption.
     *
     * Features:
     * - Aspect ratio preservation based on image dimensions
     * - Premium content indicator overlay
     * - Optional caption display
     * - Customizable styling through parameters
     *
     * @sample
     * ```
     * imageCard(
     *     imageUrl = "https://example.com/image.jpg",
     *     isPremium = true,
     *     isLocked = true,
     *     caption = "Cherry birthday card 4",
     *     onClick = { /* Handle click */ },
     *     modifier = Modifier.fillMaxWidth(),
     *     showCaption = true,
     *     isTemplateId = "template-1"
     * )
     * ```
     *
     * @param imageUrl The URL of the image to load
     * @param isPremium Whether to show the premium badge
     * @param isLocked Whether the premium content is locked
     * @param caption Optional caption text shown below the image
     * @param onClick Callback when the card is tapped
     * @param modifier Modifier for styling and layout
     * @param showCaption Whether to show the caption text
     * @param isTemplateId Template identifier (not used for rendering)
     */
    @Composable
    fun imageCard(
        imageUrl: String?,
        isPremium: Boolean,
        isLocked: Boolean,
        caption: String? = "",
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        showCaption: Boolean,
        isTemplateId: String
    ) {
        // State to track image aspect ratio for proper sizing
        var aspectRatio by remember { mutableStateOf(1f) } // Default 1:1 for square

        // Main container for the entire card and optional caption
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(end = 3.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,

            ) {
            // Clickable container holding the card and the premium badge
            Box(
                modifier = Modifier
                    .clickable(onClick = onClick)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The actual image card
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(6.dp, RoundedCornerShape(4.dp)),
                    shape = RoundedCornerShape(4.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.onPrimary)
                ) {
                    // aspectRatio starts at 1 and is replaced by the loaded drawable's width /
                    // height, e.g. 800x600 gives 1.33. The card is therefore square while loading
                    // and changes height once the image arrives.
                    SubcomposeAsyncImage(
                        model = imageUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(aspectRatio) // Maintain original image proportions
                            .clip(RoundedCornerShape(4.dp)), // Maintain rounded corners
                        loading = { loadingImage(imageUrl,shape = RoundedCornerShape(0.dp), box=false) },
                        error  = { errorImageFallback() },
                        onSuccess = { success ->
                            // Calculate and store the aspect ratio once the image loads
                            val imgWidth = success.result.drawable.intrinsicWidth.toFloat()
                            val imgHeight = success.result.drawable.intrinsicHeight.toFloat()
                            aspectRatio = imgWidth / imgHeight
                        },
                        contentScale = ContentScale.Crop
                    )
                }

                // Premium image indicator overlay - positioned in top-right corner
                if (isPremium && (!isLocked)) {
                    // The badge shows only for premium items that are not locked. The 12dp offset
                    // moves the 24dp badge half outside the card's top-right corner.
                    Image(
                        painter = painterResource(DrawableRes.premiumIcon),
                        contentDescription = "Premium icon",
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 12.dp, y = (-12).dp)
                            .size(24.dp)
                    )
                }
            }

            // Caption section - only shown if showCaption is true
            if (showCaption) {
                // Caption displays additional information below the image
                if (caption!!.isNotEmpty()) {
                    // Reached only when caption is non-null and non-empty. With showCaption true,
                    // the !! check above throws on a null caption, so callers passing null must
                    // set showCaption to false.
                    Text(
                        text = caption,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = 5.dp,
                                bottom = 12.dp,
                                start = 0.dp,
                                end = 0.dp
                            ), // Adequate padding for readability
                        fontSize = 14.sp, // Appropriate size for caption text
                        textAlign = TextAlign.Center, // Center the caption text
                        fontFamily = AppTypography.defaultFontFamily
                    )
                }
            }
        }
    }

    /**
     * Full-width action button with customizable colors, height and shape
     */
    @Composable
    fun actionButton(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier =  Modifier,
        containerColor: Color = MaterialTheme.colorScheme.primary,
        contentColor: Color = MaterialTheme.colorScheme.onPrimary,
        height:Dp = 40.dp,
        shape: RoundedCornerShape = RoundedCornerShape(5.dp),
        enabled: Boolean = true
    ){
        // The caller's modifier comes first, so a width or height set there bounds fillMaxWidth
        // and the height applied here.
        Button(
            onClick = onClick,
            modifier = modifier.fillMaxWidth().height(height),
            colors = ButtonDefaults.buttonColors(containerColor = containerColor),
            shape = shape,
            enabled = enabled
        ) {
            // contentColor is set on the Text rather than in buttonColors, so the label keeps that
            // colour even when enabled is false.
            Text(
                text = text,
                color = contentColor,
                fontFamily = AppTypography.defaultFontFamily,

            )
        }
    }


    /**
     * Reusable app top bar with back navigation and title.
     *
     * @param title The title text to display (falls back to default if empty)
     * @param onBack Callback when the back button is clicked
     * @param state Mutable state to control visibility or animation triggers
     */
    @Composable
    fun topBar(
        title: String,
        onBack: () -> Unit,
        state: MutableState<Boolean> = remember { mutableStateOf(false) }
    ) {
        // Animate height depending on `state.value`
        val height by animateDpAsState(
            targetValue = if (state.value) 0.dp else 48.dp,
            animationSpec = tween(durationMillis = 300)
        )

        // Height animates to 0dp over 300 ms while state is true, and back to 48dp when it turns
        // false.
        Box(
            modifier = Modifier
                .height(height)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            IconButton(
                onClick = onBack,
                modifier = Modifier.align(Alignment.CenterStart),
                content = { Icon(Icons.Default.ArrowBack, "Back") }
            )

            // Only an empty title falls back to defaultTitle. A title made of spaces is shown as
            // given.
            val customTitle = title.ifEmpty {
                stringResource(StringRes.defaultTitle)
            }

            // The title fills the whole width and is centred across it, not in the space after the
            // back icon, so it stays centred on the bar.
            Text(
                text = customTitle,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.headlineMedium,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Reusable search bar component with customizable visual attributes
 * @param query Current search query text
 * @param controller Software keyboard controller for managing keyboard visibility
 * @param requester Focus requester for controlling focus state
 * @param onBackButtonClick Callback when back button is clicked
 * @param onCancelButtonClick Callback when cancel button is clicked
 * @param onSearchQueryChanged Callback when search query changes
 * @param onValueChanged Callback when text value changes
 * @param enableTextField Controls whether the text field is enabled
 * @param state Optional mutable state to control search bar behavior
 */
@Composable
fun searchBar(
    query: String,
    controller: SoftwareKeyboardController?,
    requester: FocusRequester?,
    onBackButtonClick: () -> Unit,
    onCancelButtonClick: () -> Unit,
    onSearchQueryChanged: (String) -> Unit,
    onValueChanged: (String) -> Unit,
    enableTextField: MutableState<Boolean>,
    state: MutableState<Boolean> = remember { mutableStateOf(false) }
) {
    // Re-runs each time enableTextField flips, and requests focus only on the change to true.
    // requestFocus throws if the requester is not attached through a focusRequester modifier, so
    // that failure is logged and swallowed, leaving the field enabled but without focus.
    LaunchedEffect(enableTextField.value) {
        if (enableTextField.value){
            try {
                requester?.requestFocus()
            }catch (e: Exception){
                CrashLogger.logException(e,"Exception")
            }
        }
    }

    // Keyed on controller, so onDispose runs both when the bar leaves the composition and whenever
    // a different controller instance is passed in. Either way both flags go back to false and the
    // field is disabled again until the next tap.
    DisposableEffect(controller) {
        onDispose {
            // Reset local state and external state when leaving the composition
            state.value = false
            enableTextField.value = false
        }

    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 5.dp, end = 10.dp, top = 5.dp, bottom = 5.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The field stays disabled until a tap sets enableTextField, and the clickable
            // modifier below is what receives that tap. With a null requester, a new
            // FocusRequester is attached on every recomposition, so the LaunchedEffect above has
            // no requester to move focus with.
            BasicTextField(
                value = query,
                onValueChange = { onValueChanged(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(10.dp)) // Rounded corners
                    .background(MaterialTheme.colorScheme.secondaryContainer)
                    .focusRequester(requester ?: FocusRequester()) // Pass focus requester
                    .clickable {
                        // Only the first tap acts. Later taps leave both flags untouched, and only
                        // onDispose or the callers set them back to false.
                        if (!state.value) {
                            state.value = true
                            enableTextField.value = true
                        }
                    },
                enabled = enableTextField.value,
                textStyle = TextStyle(
                    color = if (enableTextField.value) Color.Black else Color.Gray, // Dynamic color
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppTypography.defaultFontFamily
                ),

                keyboardOptions = KeyboardOptions.Default.copy(
                    imeAction = ImeAction.Search // Show search "Enter" button
                ),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        onSearchQueryChanged(query)
                        controller?.hide()
                    }
                ),
                singleLine = true,
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                decorationBox = { innerTextField ->
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The icon switches to the back arrow once the field has been activated,
                        // but the click always calls onBackButtonClick, whichever icon is shown.
                        Icon(
                            painter = painterResource(if(state.value) DrawableRes.backIcon else DrawableRes.searchIcon),
                            contentDescription = "Search Icon",
                            modifier = Modifier
                                .padding(4.dp)
                                .size(18.dp)
                                .clickable {
                                    onBackButtonClick()
                                },
                            tint = if(enableTextField.value) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.secondary
                        )

                        Spacer(modifier = Modifier.width(8.dp))
                        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                            // The hint is drawn under innerTextField in the same Box and only
                            // while query is empty, so it disappears with the first character.
                            if (query.isEmpty()) {
                                Text(
                                    text = stringResource(StringRes.searchHint),
                                    color = Color.Gray,
                                    fontSize = 13.sp,
                                    fontFamily = AppTypography.defaultFontFamily,
                                    textAlign = TextAlign.Start
                                )
                            }
                            innerTextField()
                        }
                        // Cancel appears only while there is text, so clearing the query also
                        // removes it.
                        if (query.isNotEmpty()) {
                            Icon(
                                painter = painterResource(DrawableRes.cancelIcon),
                                contentDescription = "Cancel",
                                modifier = Modifier
                                    .size(18.dp)
                                    .padding(4.dp)
                                    .clickable {
                                        // The empty value is handed to onValueChanged before
                                        // onCancelButtonClick runs, so the cancel handler runs
                                        // after the clear has been requested.
                                        onValueChanged("")
                                        onCancelButtonClick.invoke()
                                    }
                            )
                        }
                    }
                }
            )
        }
    }
}


/**
 * Error state screen with customizable content
 * @param modifier Modifier for the component
 * @param titleRes Resource ID for the title text
 * @param labelRes Resource ID for the (bottom) label text
 * @param messageRes Resource ID for the main message text
 * @param buttonRes Resource ID for the button text
 * @param imageRes Resource ID for the error state image
 * @param showButton Controls visibility of the action button.
 * @param onRetryButtonClick Callback when button is clicked
 */
@Composable
fun errorState(
    modifier: Modifier = Modifier,
    titleRes: Int,
    messageRes: Int,
    labelRes:Int,
    buttonRes: Int,
    imageRes: Int,
    showButton: Boolean =  true,
    onRetryButtonClick: () -> Unit,
    showBackLink: Boolean,
    backTextRes: Int  = StringRes.backToHome,
    backToHome: () -> Unit
) {

    // Every *Res argument is resolved during composition, so each must be a valid string or
    // drawable resource id. titleRes also serves as the image's content description.
    Column(
        modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Error state image with content description from string resource
        Image(
            painter = painterResource(imageRes),
            contentDescription = stringResource(titleRes),
            modifier = Modifier.size(160.dp)
        )
        Spacer(modifier = Modifier.height(20.dp))
        // Main title text
        Text(
            text = stringResource(titleRes),
            modifier = Modifier.padding(start = 15.dp, end = 15.dp, top = 3.dp, bottom = 0.dp),
            style = MaterialTheme.typography.headlineMedium,
            fontFamily = AppTypography.defaultFontFamily,
            textAlign = TextAlign.Center,
        )
        // Secondary message text with label text style
        Text(
            text = stringResource(messageRes),
            modifier = Modifier.padding(start = 15.dp, end = 15.dp, top = 3.dp, bottom = 0.dp),
            style = MaterialTheme.typography.labelSmall,
            fontFamily = AppTypography.defaultFontFamily,
            textAlign = TextAlign.Center,
        )
        // Label text
        Text(
            text = stringResource(labelRes),
            modifier = Modifier.padding(bottom = 5.dp),
            style = MaterialTheme.typography.labelSmall,
            fontFamily = AppTypography.defaultFontFamily,
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.height(10.dp))

        // The retry button and the back link are independent, so both, either or neither can show.
        if (showButton) {
            Button(
                onClick = onRetryButtonClick,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.secondary
                ),
                contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp),
                shape = RoundedCornerShape(30.dp)
            ) {
                Text(
                    text = stringResource(buttonRes),
                    color = MaterialTheme.colorScheme.surface,
                    style = MaterialTheme.typography.bodySmall,
                    fontFamily = AppTypography.defaultFontFamily,
                    textAlign = TextAlign.Center
                )
            }
        }

        if (showBackLink) {
            Text(
                text = stringResource(backTextRes),
                modifier = Modifier.clickable {
                    // clickable is applied before padding, so the 12dp top padding is part of the
                    // touch area.
                    backToHome.invoke()
                }
                    .padding(start = 15.dp, end = 15.dp, top = 12.dp, bottom = 0.dp),
                style = MaterialTheme.typography.headlineMedium,
                fontFamily = AppTypography.defaultFontFamily,
                textAlign = TextAlign.Center,
            )
        }
    }
}
