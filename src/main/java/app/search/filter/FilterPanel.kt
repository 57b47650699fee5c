/*
 * Draws a horizontal strip of filter dropdowns above a template list and collapses it while the
 * list scrolls down. FilterPanel builds a Row holding a LazyRow and hands the LazyRow's scope to
 * FilterRow, which registers one list item per filter. Only the non-common category filter with
 * sub filters yields dropdowns, one per nested sub filter of its first sub filter. The selection
 * map from the filter view model is passed down as State and read inside each item.
 */
package app.search.filter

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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import app.templates2.AppState
import app.filter.CategoryKind
import app.filter.FilterType
import app.filter.filterDropdown
import app.template2.FilterViewModel
import app.template2.TemplateViewModel

import com.torrolin.videoinvitationmaker.kotlincompose.network.Filter

@Composable
fun FilterPanel(
    filters: List<Filter>,
    appState: AppState,
    navController: NavController,
    isFilterUpdated: (Boolean) -> Unit,
    filterViewModel: FilterViewModel,
    templateViewModelPagination: TemplateViewModel,
    isScrollingDown: MutableState<Boolean>
) {
    Log.i("FilterPanel", "Main Filter Value : " + filters.size)
    // Kept as State, not unwrapped here, so the map is read inside each lazy item rather than in
    // this function's scope.
    val selectedValues = filterViewModel.selectedValues
    Log.i("All_Filter_Data", filters.size.toString() + ": ")
    // Height is 0 dp while isScrollingDown is true and 50 dp otherwise, so the panel hides without
    // leaving the composition.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 3.dp, end = 3.dp, bottom =3.dp)
            .height(if (isScrollingDown.value) 0.dp else 50.dp), // Hide panel
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        LazyRow(modifier = Modifier.weight(1f).padding(0.dp)) {
            FilterRow( filters, appState, navController, filterViewModel, templateViewModelPagination, selectedValues, this)
        }

    }



}

/**
 * Unwraps the State; because it is called inside item content, that item reads the current
 * selection map on each recomposition.
 */
private fun selectedValueMap(selectedValues: State<Map<String, String>>) =
    selectedValues.value

// Adds one dropdown per sub filter of the non-common filter to the given lazy list scope
private fun FilterRow(
    filters: List<Filter>,
    appState: AppState,
    navController: NavController,
    filterViewModel: FilterViewModel,
    templateViewModelPagination: TemplateViewModel,
    selectedValues: State<Map<String, String>>,
    lazyListScope: LazyListScope
) {
    // Runs once per filter; a skipped filter still occupies an item, which just stays empty.
    lazyListScope.items(filters) { filter ->
        Log.i("All_Filter_Data", filter.name + ": ")
        // Either condition skips the filter: a non-common filter with no sub filters, or any
        // filter with another name.
        if (filter.subFilters.isEmpty() || filter.name != CategoryKind.NON_COMMON.key) {
            return@items // proceed to the next item in the loop
        }
        val firstSubFilter = filter.subFilters.values.firstOrNull()

        // When firstOrNull yields null, this filter's item shows nothing.
        if (firstSubFilter != null) {
            Log.i(
                "Filter_Values_Logs",
                "Sub Filter Values is: " + firstSubFilter.subFilters.values + ": "
            )
            for (subFilter in firstSubFilter.subFilters.values.toList()) {
                Log.i("Filter_Values_Logs", "Sub Filter Category name is: " + subFilter.name + ": ")
                // The label falls back to the sub filter's own name: with selections
                // {Theme=Floral}, sub filter Theme shows Floral while Style, lacking an entry,
                // shows Style.
                filterDropdown(
                    appState,
                    filter.name,
                    subFilter.values,
                    selectedValueMap(selectedValues)[subFilter.name]
                        ?: subFilter.name,
                    onValueSelected = {},
                    categoryValue = subFilter.name,
                    itemType = FilterType.MAIN,
                    navController = navController,
                    filterViewModel = filterViewModel,
                    templateViewModel = templateViewModelPagination
                )
            }
        }
    }
}
