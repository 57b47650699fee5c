/*
 * Draws a horizontally scrolling strip of category dropdowns built from a nested filter tree.
 * FilterPanelContent sizes the row and fills a LazyRow through filterItems. filterItems descends
 * from the NON_COMMON filter through its first child. From there it follows either the branch
 * keyed by lifecycleCategory or all branches, and emits one filterDropdown per group. Each
 * dropdown's shown value comes from filterViewModel.selectedValues, shared as Compose State.
 */
package app.filter.ui2

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.filter.CategoryKind
import app.filter.FilterType
import app.filter.filterDropdown
import app.template2.FilterViewModel
import app.template2.TemplateViewModel
import app.templates2.AppState
import com.torrolin.videoinvitationmaker.kotlincompose.network.Filter

/**
 * Reading isScrollingDown.value during composition subscribes this composable, so toggling it
 * recomposes and resizes the row. The navigation, view-model and app state objects are only handed
 * through to each dropdown.
 */
@Composable
fun FilterPanelContent(
    filterList: List<Filter>,
    lifecycleCategory: String?,
    appState: AppState,
    navController: NavController,
    isFilterUpdated: (Boolean) -> Unit,
    filterViewModel: FilterViewModel,
    templateViewModelPagination: TemplateViewModel,
    isScrollingDown: MutableState<Boolean>
) {
    Log.i("FilterPanel", "Main Filter Value : ${filterList.size}")
    val context = LocalContext.current
    // This is passed on as the State object rather than its value, so the map is read inside each
    // lazy item and not here.
    val selectedValues = filterViewModel.selectedValues
    Log.i("Main_Filter_Value", "Main Filter Value : $lifecycleCategory")
    Log.i("All_Filter_Data", "${filterList.size}: ")
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 3.dp, end = 3.dp, bottom = 3.dp)
            .height(height = if (isScrollingDown.value) 0.dp else 50.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the LazyRow the row's remaining width, so the dropdowns scroll
        // horizontally when they overflow.
        LazyRow(
            modifier = Modifier
                .weight(1f)
                .padding(0.dp),
            content = {
                filterItems(
                    filterList = filterList,
                    lifecycleCategory = lifecycleCategory,
                    appState = appState,
                    navController = navController,
                    filterViewModel = filterViewModel,
                    templateViewModelPagination = templateViewModelPagination,
                    selectedValues = selectedValues
                )
            },
        )
    }
}

/**
 * Adds one lazy item per top-level filter. Only a filter named CategoryKind.NON_COMMON.key that
 * has sub-filters produces dropdowns; every other item only logs.
 */
private fun LazyListScope.filterItems(
    filterList: List<Filter>,
    lifecycleCategory: String?,
    appState: AppState,
    navController: NavController,
    filterViewModel: FilterViewModel,
    templateViewModelPagination: TemplateViewModel,
    selectedValues: State<Map<String, String>>
) {
    items(items = filterList) { filter ->
        Log.i("All_Filter_Data", "${filter.name}: ")

        // Only proceed if filter has sub-filters
        if (filter.subFilters.isNotEmpty()) {
            if (filter.name == CategoryKind.NON_COMMON.key) {
                // Only the first child of the NON_COMMON node is used. Its own children form the
                // category layer, looked up by name.
                val subFilters = filter.subFilters.values.firstOrNull()
                if (subFilters != null) {
                    Log.i(
                        "Filter_Values_Logs",
                        "Sub Filter Values is: ${subFilters.subFilters.values}: "
                    )
                    // When lifecycleCategory is null or matches no key, this is null and the else
                    // branch shows every category instead. Example: with categories A and B and
                    // lifecycleCategory "B", only B's groups become dropdowns.
                    val subSubFilters = subFilters.subFilters[lifecycleCategory]

                    if (subSubFilters != null) {
                        Log.i(
                            "Filter_Values_Logs",
                            "Sub Sub Filter Value name is: ${subSubFilters.name}: "
                        )

                        // Each child of the matched category is one dropdown group: its name
                        // becomes categoryValue and its values become the options.
                        val subSubSubFilters = subSubFilters.subFilters.values.toList()
                        Log.i(
                            "Filter_Values_Logs",
                            "Sub Sub Filter Value is before: ${subSubSubFilters}: "
                        )

                        if (subSubSubFilters != null) {
                            Log.i(
                                "Filter_Values_Logs",
                                "Sub Sub Filter Value subSubSubFilters: ${subSubSubFilters}: "
                            )

                            subSubSubFilters.forEach { subSubSubFilterValue ->
                                Log.i(
                                    "Filter_Values_Logs",
                                    "Sub Sub Sub Filter Value name is: ${subSubSubFilterValue.name}: "
                                )
                                Log.i(
                                    "Filter_Values_Logs",
                                    "Sub Sub Sub Filter Value is: ${subSubSubFilterValue.values.firstOrNull()}: "
                                )

                                // This falls back to the group name when selectedValues holds
                                // nothing under it, so an unselected dropdown shows its own
                                // heading. Example: with {"Size": "L"}, group Size shows "L" and
                                // group Color shows "Color".
                                val selectedValue =
                                    selectedValues.value[subSubSubFilterValue.name]
                                        ?: subSubSubFilterValue.name

                                // Every dropdown gets the top-level filter name as label and
                                // FilterType.CATEGORY, so only categoryValue tells the dropdowns
                                // apart.
                                filterDropdown(
                                    appState = appState,
                                    label = filter.name,
                                    values = subSubSubFilterValue.values,
                                    onValueSelected = { _ -> },
                                    selectedValue = selectedValue,
                                    categoryValue = subSubSubFilterValue.name,
                                    itemType = FilterType.CATEGORY,
                                    navController = navController,
                                    filterViewModel = filterViewModel,
                                    templateViewModel = templateViewModelPagination
                                )
                            }
                        }
                    } else {
                        val subSubFilterItemValues = mutableListOf<String>()
                        // No category matched, so each category child becomes one dropdown, one
                        // level shallower than in the matched branch.
                        subFilters.subFilters.values.toList().forEach { subSubFilter ->
                            subSubFilterItemValues.add(subSubFilter.name)
                            Log.i(
                                "Filter_Values_Logs",
                                "Sub Filter Category name is: ${subSubFilter.name}: "
                            )
                            // Same fallback as in the matched branch, keyed by the category name.
                            val selectedFilterValue =
                                selectedValues.value[subSubFilter.name]
                                    ?: subSubFilter.name

                            filterDropdown(
                                appState = appState,
                                label = filter.name,
                                values = subSubFilter.values,
                                onValueSelected = {},
                                selectedValue = selectedFilterValue,
                                categoryValue = subSubFilter.name,
                                itemType = FilterType.CATEGORY,
                                navController = navController,
                                filterViewModel = filterViewModel,
                                templateViewModel = templateViewModelPagination
                            )
                        }
                    }
                }
            }
        }
    }
}
