/*
 * Builds a screen with a horizontal strip of categories above a form of text fields, all fed from
 * flows of a TemplateViewModel. TordeVanScreen collects the form items, the selected category
 * name, a loading flag and the category list, and picks a loading, error or content branch. In the
 * content branch, CategoryRow renders one CategoryItem per category and AiFieldsForm renders one
 * TextField per form item plus a generate button. User actions go back to the view model through
 * callbacks for selecting a category, editing a field by index and generating. The composables
 * keep only scroll positions and an estimated keyboard height as their own state.
 */
package app.templates

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.ViewTreeObserver
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.resources2.DrawableRes
import app.resources2.StringRes
import app.ui.templates.showLoading
import app.theme.AppTypography
import app.templates2.ErrorView
import app.templates2.ReportErrorRow
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMaster
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Renders one category as an 80 dp wide column: a tinted circular icon loaded from iconPath, then
 * the category name on one ellipsized line. Both the icon circle and the name call onClick with
 * categoryMaster, so tapping either one selects it. isSelected is decided by the caller and
 * switches the underline, the circle fill and the icon tint together.
 */
@Composable
fun CategoryItem(
    context: Context,
    categoryMaster: CategoryMaster,
    iconPath: String,
    onClick: (CategoryMaster) -> Unit,
    isSelected: Boolean,
) {
    // Transparent when not selected, although the drawBehind block below skips drawing altogether
    // in that case.
    val lineColor = if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .padding(vertical = 4.dp)
            .width(80.dp)
            // Draw the indicator line beneath the item only if selected.
            .drawBehind {
                if (isSelected) {
                    // Converted to pixels inside the draw scope so the 2 dp thickness follows
                    // screen density; the line runs along y = size.height, the bottom edge, across
                    // the full 80 dp width.
                    val lineThickness = 2.dp.toPx()
                    drawLine(
                        color = lineColor,
                        start = Offset(0f, size.height),
                        end = Offset(size.width, size.height),
                        strokeWidth = lineThickness
                    )
                }
            }
    ) {
        // Coil loads the image asynchronously from iconPath and crossfades it in once it arrives;
        // the painter is remembered across recompositions of this item.
        val painter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(LocalContext.current)
                .data(iconPath)
                .crossfade(true)
                .build()
        )
        // Gray at 40% alpha fading to transparent forms a halo around the icon circle. The
        // gradient radius is 100 px, not dp, so on a density-3 screen the 70 dp box is 210 px wide
        // and the halo ends just short of its 105 px half-width.
        val radialGradient = listOf(
            Color.Gray.copy(alpha = 0.4f),
            Color.Transparent
        )
        // This Box draws a radial gradient behind the icon.
        Box(
            modifier = Modifier
                .size(70.dp)
                .background(
                    brush = Brush.radialGradient(
                        radius = 100f,
                        colors = radialGradient
                    ),
                    shape = CircleShape
                )
                .padding(10.dp)
        ) {
            // Compute background color: if selected, use primary; otherwise, use onPrimary.
            val bgColor = if (isSelected)
                MaterialTheme.colorScheme.primary
            else
                MaterialTheme.colorScheme.onPrimary

            // The 70 dp halo minus 10 dp padding on each side leaves exactly 50 dp, matching this
            // circle, and its own 12 dp padding leaves 26 dp for the icon. clip comes before
            // clickable so the touch ripple stays inside the circle.
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .clip(CircleShape)
                    .background(bgColor, CircleShape)
                    .clickable { onClick(categoryMaster) }
                    .padding(12.dp)
            ) {
                // Icon tint: if selected, use white; otherwise, use primary.
                val colorFilter: ColorFilter = if (isSelected) {
                    ColorFilter.tint(Color.White)
                } else {
                    ColorFilter.tint(MaterialTheme.colorScheme.primary)
                }

                // ContentScale.Fit keeps the icon's aspect ratio inside the 26 dp area. The tint
                // replaces the image's own colours, so every icon shows as a single-colour glyph.
                Image(
                    painter = painter,
                    contentDescription = "Category Icon",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize(),
                    colorFilter = colorFilter
                )
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        // The fontSize, fontWeight and fontFamily given here override those in the subtitle1
        // style. softWrap false with maxLines 1 cuts long names with an ellipsis at the 80 dp
        // width.
        Text(
            modifier = Modifier.clickable {
                onClick(categoryMaster)
            },
            fontFamily = AppTypography.displayFontFamily,
            text = categoryMaster.categoryName,
            color = MaterialTheme.colorScheme.primary,
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold,
            style = androidx.compose.material.MaterialTheme.typography.subtitle1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
        Spacer(modifier = Modifier.height(4.dp))
    }
}

/**
 * Shows one multiline TextField per entry of aiFieldDataRows, then a generate button and a
 * trailing spacer item. Every entry must be a FormItem, since each is cast when read, and any
 * other type throws ClassCastException. Edits are not stored here: onValueChange gets the row
 * index and the new text, and each field shows whatever input the next list holds.
 */
@Composable
fun AiFieldsForm(
    snackbarHostState: SnackbarHostState,
    aiFieldDataRows: List<*>,
    onValueChange: (Int, String) -> Unit,
    onGenerateClicked: () -> Unit,
) {
    val context = LocalContext.current
    // One FocusRequester per row, indexed in step with aiFieldDataRows, so entry i of this list
    // belongs to field i.
    val focusRequesters = List(aiFieldDataRows.size) { FocusRequester() }
    val scrollState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val view = LocalView.current
    val density = LocalDensity.current

    // State for keyboard height (absolute keyboard height in dp)
    val keyboardHeight = remember { mutableStateOf(0.dp) }

    // Keyed on view, so the listener is added once for that view and removed on dispose; without
    // onDispose the observer would keep writing to state from a composition that has left.
    DisposableEffect(view) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view.rootView.height
            // Everything below the visible frame's bottom is taken as keyboard. For example, a
            // root height of 2000 px and rect.bottom of 1200 give 800 px, which is above the 300
            // px threshold, so on a density-2.5 screen keyboardHeight becomes 320 dp. A 100 px gap
            // stays under the threshold and yields 0 dp.
            val keypadHeight = screenHeight - rect.bottom
            // If the keypad height exceeds 15% of screen height, consider it as open
            keyboardHeight.value =
                if (keypadHeight > screenHeight * 0.15) {
                    with(density) { keypadHeight.toDp() }
                } else {
                    0.dp
                }
        }
        // Runs on every global layout pass, so keyboardHeight is refreshed whenever the window is
        // laid out again, including when the keyboard shows or hides.
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }

    val keyboardController = LocalSoftwareKeyboardController.current
    // imePadding already insets the list by the keyboard; the trailing spacer item adds its own
    // smaller gap on top of that.
    LazyColumn(modifier = Modifier.fillMaxWidth().padding(16.dp).imePadding(), state = scrollState) {
        // Rows are addressed by position rather than by key, so the index passed to onValueChange
        // is the row's position in the current list.
        items(aiFieldDataRows.size) { index ->
            TextField(
                value = (aiFieldDataRows[index] as FormItem).input,
                onValueChange = { newValue -> onValueChange(index, newValue) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .focusRequester(focusRequesters[index])
                    .onFocusChanged { focusState ->
                        if (focusState.isFocused) {
                            // Scroll to the newly focused text field.
                            coroutineScope.launch {
                                // The list scrolls by item index, so the third field (index 2)
                                // is brought to the top of the list.
                                scrollState.animateScrollToItem(index)
                                // animateScrollToItem suspends until the animation ends, so focus
                                // is requested again and the keyboard is shown only after the
                                // field has been scrolled into place.
                                focusRequesters[index].requestFocus()
                                keyboardController?.show()
                                delay(100)
                            }
                        }
                    },
                label = {
                    Text(
                        text = (aiFieldDataRows[index] as FormItem).prompt,
                        style = TextStyle(
                            color = MaterialTheme.colorScheme.primary,
                            // Set an overall font size
                            fontSize = 14.sp,
                            fontWeight = androidx.compose.ui.text.font.FontWeight.ExtraBold
                        )
                    )
                },
                singleLine = false,
                textStyle = TextStyle(
                    fontFamily = AppTypography.displayFontFamily,
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 16.sp
                )
            )
        }
        // The button is its own lazy item, so it sits after the last field and scrolls with the
        // fields.
        item {
            Button(
                onClick = {
                    val hasAnyInput = aiFieldDataRows.any {
                        (it as FormItem).input.isNotBlank()
                    }
                    if (!hasAnyInput) {
                        // Blank covers both empty and whitespace-only inputs. With zero rows,
                        // any() is false, so an empty form also shows this snackbar instead of
                        // generating.
                        coroutineScope.launch {
                            snackbarHostState.showSnackbar(
                                message = context.getString(StringRes.enterPromptDialog),
                                duration = SnackbarDuration.Short
                            )
                        }
                    } else {
                        // No form values are passed here; the callback works from the caller's own
                        // copy of the rows.
                        onGenerateClicked()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                )
            ) {
                Text(
                    stringResource(StringRes.generateButton),
                    style = AppTypography.typography.displaySmall,
                    color = MaterialTheme.colorScheme.onPrimary
                )
            }
        }
        // Extra bottom padding: if keyboard is open, add absolute value divided by 15.
        item {
            // With a 320 dp keyboard the gap is 320 / 15 ≈ 21.3 dp. With the keyboard closed, this
            // empty Column adds nothing.
            Column(
                modifier = Modifier.padding(
                    bottom = if (keyboardHeight.value > 0.dp)
                        (keyboardHeight.value / 15)
                    else 0.dp
                )
            ) {}
        }
    }
}



/**
 * Lays out every category horizontally on an onPrimary strip, 16 dp apart. Each one whose
 * categoryName equals selectedCategory is marked selected, so matching is by name and repeated
 * names would all show as selected. Taps are forwarded unchanged to onCategorySelected, and the
 * row never changes the selection itself.
 */
@Composable
fun CategoryRow(
    context: Context,
    categoryList: List<CategoryMaster>,
    onCategorySelected: (CategoryMaster) -> Unit,
    selectedCategory: String,
) {
    val listState = rememberLazyListState()

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.onPrimary),
        state = listState,
        contentPadding = PaddingValues(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        items(categoryList) { item ->
            CategoryItem(
                context = context,
                categoryMaster = item,
                iconPath = item.categoryThumbPath,
                onClick = onCategorySelected,
                isSelected = item.categoryName == selectedCategory
            )
        }
    }


    // When the category list changes, wait 100ms then scroll to the selected category.
    LaunchedEffect(categoryList) {
        // The effect restarts only when categoryList changes, not when selectedCategory alone
        // changes, so picking a new category does not scroll the row by itself.
        delay(100)
        // indexOfFirst returns the first name match, or -1 when no category matches; -1 leaves the
        // scroll position where it was.
        val selectedIndex = categoryList.indexOfFirst { it.categoryName == selectedCategory }
        Log.i("selectedIndex",""+selectedIndex)

        if (selectedIndex != -1) {
            // Scroll so that the selected category appears at the left edge.
            listState.scrollToItem(index = selectedIndex)
        }
    }
}












/**
 * Entry composable for the screen: it collects four view-model flows and chooses what fills the
 * column. The when branches are checked in order, so a true loading flag hides everything else
 * even when categories exist. An empty category list shows either the no-internet view or a report
 * row, depending on isNetworkAvailable(). Only a non-empty list shows the category row and the
 * form, and both error views retry through loadInitialData().
 */
@Composable
fun TordeVanScreen(
    navController: NavController,
    tordeVanViewModel: TemplateViewModel,
    snackbarHostState: SnackbarHostState,

    ) {
    val context = LocalContext.current

    val formItemsState = tordeVanViewModel.getFormItemsFlow().collectAsState()
    val selectedCategoryState = tordeVanViewModel.getMainCategoryFlow().collectAsState()
    // Reads .value at once, unlike the other three state holders, so this is a plain Boolean; the
    // screen still recomposes when the flow emits, because the read happens during composition.
    val processingStatus = tordeVanViewModel.getLoadingIndicatorFlow().collectAsState().value
    val categories = tordeVanViewModel.getCategoriesFlow().collectAsState()
    Log.i("processingStatus", "$processingStatus categories $categories")


    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        when {
            processingStatus -> showLoading(stringResource(StringRes.loadingMessage))

            categories.value.isEmpty() -> {
                // Checked during composition rather than collected from a flow, so the choice
                // between the two error views is made again on each recomposition.
                if(!tordeVanViewModel.isNetworkAvailable()){
                    ErrorView(
                        modifier = Modifier.fillMaxSize(),
                        retry = { tordeVanViewModel.loadInitialData() },
                        StringRes.noInternetHeading,
                        StringRes.noInternetSubHeading,
                        StringRes.retryButton,
                        StringRes.homeButton,
                        DrawableRes.noInternetImage,
                        false,
                        {  })
                }else{
                    // report shows a toast with the view model's getMessage2() text, and retry
                    // reloads the same way as the offline view.
                    ReportErrorRow(
                        modifier = Modifier.fillMaxSize(),
                        report = { tordeVanViewModel.showToast(context, tordeVanViewModel.getMessage2()) },
                        retry = { tordeVanViewModel.loadInitialData() }
                    )
                }
            }

            else -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                ) {

                    // Selecting a category only notifies the view model. The highlighted item
                    // changes once getMainCategoryFlow() emits the new name and this screen
                    // recomposes.
                    CategoryRow(
                        context = context,
                        categoryList = categories.value,
                        onCategorySelected = { category ->
                            tordeVanViewModel.selectCategory(category)
                        },
                        selectedCategory = selectedCategoryState.value,
                    )

                    // Each edit goes to updateFormItem(index, text). The field shows the new text
                    // only after getFormItemsFlow() emits an updated list, since the form keeps no
                    // text of its own.
                    AiFieldsForm(
                        snackbarHostState = snackbarHostState,
                        aiFieldDataRows = formItemsState.value,
                        onValueChange = { index, newText ->
                            tordeVanViewModel.updateFormItem(index, newText)
                        },
                        onGenerateClicked = {
                            tordeVanViewModel.generateTemplates()
                        }
                    )
                }
            }
        }
    }
}
