/*
 * Draws a rounded filter chip that shows the selected value, usually with an expand icon and a
 * dropdown of values. A click branches on itemType and label. For MAIN, CATEGORY and SUBCATEGORY
 * chips whose label is the NON_COMMON key, it copies categoryValue and the template view model's
 * current search query into appState and navigates to a template screen. In every other case it
 * may toggle a local expanded flag. That flag drives one of two menus: round colour swatches when
 * the label is "baseColor", and plain text items otherwise. Picking an item passes the value
 * string to onValueSelected and closes the menu.
 */
package app.filter

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.file.CrashLogger
import app.navigation.Screen
import app.resources2.DrawableRes
import app.template2.FilterViewModel
import app.template2.TemplateViewModel
import app.templates2.AppState
import app.theme.AppTypography

/*
 * Filter chip with a dropdown of values. For NON_COMMON labels a click navigates
 * to the matching template screen instead of expanding the menu.
 */
@Composable
fun filterDropdown(
    appState: AppState? = null,
    label: String,
    values: List<String>,
    selectedValue: String,
    expand: Boolean = false,
    onValueSelected: (String) -> Unit,
    categoryValue: String?,
    itemType: FilterType,
    navController: NavController?,
    filterViewModel: FilterViewModel?,
    templateViewModel: TemplateViewModel = hiltViewModel()
) {
    // expanded is remembered, so expand only seeds it on first composition and later changes to
    // expand do not reset it. The chip click, the item clicks and the menu's dismiss handler all
    // write this one flag.
    val expanded = remember { mutableStateOf(expand) }

    // Modifier order matters here: the 3dp padding comes first, so it lies outside both the tinted
    // background and the clickable area.
    val dropdownModifier = Modifier
        .padding(3.dp)
        .background(
            MaterialTheme.colorScheme.tertiaryContainer,
            shape = RoundedCornerShape(20.dp)
        )
        .clickable {
            Log.i("Filter_Logs", "Filter Name $label and Values ${values.size}: ")
            when (itemType) {
                FilterType.MAIN -> {
                    // NON_COMMON chips navigate instead of opening a menu. When appState is null,
                    // the click does nothing at all. When navController is null, appState is still
                    // updated but no navigation happens. categoryValue is force-unwrapped, so a
                    // null value throws a NullPointerException at this point.
                    if (label == CategoryKind.NON_COMMON.key) {
                        appState?.apply {
                            this.categoryName = categoryValue!!
                            // The query is read from the view model's state at click time, so the
                            // search text at that moment goes into appState with the category.
                            this.searchQuery = templateViewModel.searchQuery.value
                            navController?.let { navigateToTopLevelDestination(it, Screen.TEMPLATE_BY_MAIN_CATEGORY_WITH_SEARCH) }
                        }
                    } else {
                        expanded.value = !expanded.value
                    }
                }

                // Follows the same pattern as MAIN, but writes subCategoryName and opens the
                // sub-category template screen.
                FilterType.CATEGORY -> {
                    if (label == CategoryKind.NON_COMMON.key) {
                        appState?.apply {
                            this.subCategoryName = categoryValue!!
                            this.searchQuery = templateViewModel.searchQuery.value
                            navController?.let { navigateToTopLevelDestination(it, Screen.TEMPLATE_BY_SUB_CATEGORY) }
                        }

                    } else {
                        expanded.value = !expanded.value
                    }
                }

                // Follows the same pattern again, but one level deeper: it writes
                // subSubCategoryName and opens the sub-sub-category screen.
                FilterType.SUBCATEGORY -> {
                    if (label == CategoryKind.NON_COMMON.key) {
                        appState?.apply {
                            this.subSubCategoryName = categoryValue!!
                            this.searchQuery = templateViewModel.searchQuery.value
                            navController?.let { navigateToTopLevelDestination(it, Screen.TEMPLATE_BY_SUB_SUB_CATEGORY) }
                        }

                    } else {
                        expanded.value = !expanded.value
                    }

                }

                // This branch never navigates. It toggles the menu for any label except
                // "mainCategories", and for that label the click has no effect.
                FilterType.SUBSUBCATEGORY -> {
                    if (label != "mainCategories") {
                        expanded.value = !expanded.value
                    }

                }

            }
        }


    Box(
        modifier = dropdownModifier,
        contentAlignment = Alignment.TopStart
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            Text(
                text = selectedValue,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppTypography.defaultFontFamily
            )
            // Only non-NON_COMMON chips get the expand icon and its spacers. A NON_COMMON chip
            // shows its text alone.
            if (!(label == CategoryKind.NON_COMMON.key)) {
                Spacer(Modifier.size(8.dp))
                Icon(
                    painter = painterResource(id = DrawableRes.ic_expand),
                    contentDescription = "Expand",
                    modifier = Modifier.size(12.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.size(16.dp))
            }
        }

        // Dropdown Menu

        if (label == "baseColor") {


            // The swatch menu has a white background and is aligned to the centre of the chip's
            // Box. The text menu further down keeps the default placement.
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false },
                modifier = Modifier
                    .background(Color.White)
                    .align(Alignment.Center)
            ) {
                // Each value becomes one swatch item. The click callback gets the original
                // colorCode, not the trimmed and uppercased form, so " #ff0000" is passed on with
                // its space and lowercase letters.
                values.forEach { colorCode ->
                    DropdownMenuItem(
                        text = {
                            val color = try {
                                // Trimming and uppercasing let mixed input pass the uppercase-only
                                // character class. For example, " #ff00aa " becomes "#FF00AA" and
                                // matches the 6-digit form.
                                val normalizedHex =
                                    colorCode.trim().uppercase()

                                // Two forms are accepted: six digits (RRGGBB) or eight digits,
                                // which parseColor reads as AARRGGBB. A 3-digit code such as
                                // "#F0A", or a colour name such as "red", fails the match and is
                                // shown gray.
                                val patternHex =
                                    "^#(?:[0-9A-F]{6}|[0-9A-F]{8})$"
                                // Regex expects uppercase hex for correct match
                                if (normalizedHex.matches(Regex(patternHex))) {
                                    Color(
                                        android.graphics.Color.parseColor(normalizedHex)
                                    )
                                } else {
                                    Log.e(
                                        "InvalidColor",
                                        "Invalid hex code: $colorCode"
                                    )
                                    // Gray is the only fallback. An invalid code still gets a
                                    // selectable swatch, and clicking it passes the raw string on.
                                    Color.Gray // fallback if not valid
                                }
                            } catch (e: IllegalArgumentException) {
                                CrashLogger.logException(e, "Exception")
                                Log.e(
                                    "InvalidColor",
                                    "Failed to parse color: $colorCode",
                                    e
                                )
                                Color.Gray // fallback
                            }

                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentSize(Alignment.Center)
                            ) {
                                // The swatch is a 26dp circle filled with the parsed colour. Its
                                // 1dp light-gray border outlines white or very light swatches that
                                // would otherwise blend into the white menu.
                                Box(
                                    modifier = Modifier
                                        .size(26.dp)
                                        .clip(CircleShape)
                                        .background(color)
                                        .border(1.dp, Color.LightGray, CircleShape)
                                )
                            }

                        },
                        onClick = {
                            Log.i("Filter_Logs", "Value is Selected: $colorCode ")
                            onValueSelected(colorCode /*As Color hex*/)
                            expanded.value = false
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        } else {
            // In the text menu each value is listed verbatim. Choosing one reports that exact
            // string and then sets expanded to false, just as in the swatch menu.
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false }
            ) {
                values.forEach { value ->
                    DropdownMenuItem(
                        text = {
                            Text(value)
                        },
                        onClick = {
                            Log.i("Filter_Logs", "Value is Selected: $value ")
                            onValueSelected(value)
                            expanded.value = false
                        }
                    )
                }
            }
        }
    }
}
