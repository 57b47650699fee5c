/*
 * Draws a horizontal, lazily scrolled strip of filter dropdowns that collapses while the caller
 * reports downward scrolling. FilterRowContent builds the row and passes its LazyListScope to
 * addFilterItems, which adds one lazy item per filter. Only the non-common category filter that
 * has sub-filters fills its item, with one filterDropdown for each value of the selected
 * sub-filter, tied to the shared view models and navigation.
 */
package app.filter.ui3

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.filter.CategoryKind
import app.filter.filterDropdown
import app.filter.FilterType
import app.template2.FilterViewModel
import app.template2.TemplateViewModel
import app.templates2.AppState
import com.torrolin.videoinvitationmaker.kotlincompose.network.Filter
import com.torrolin.videoinvitationmaker.kotlincompose.network.SubFilter

/**
 * Reading isScrollingDown.value here makes the row recompose when it changes. Padding sits outside
 * the height modifier, so a collapsed row still keeps its 3dp top and 3dp bottom padding.
 */
@Composable
fun FilterRowContent (
    appState: AppState,
    filters: List<Filter>,
    selectedSubFilter: SubFilter,
    isFilterUpdated: (Boolean) -> Unit,
    navController: NavController,
    filterViewModel: FilterViewModel,
    templateViewModelPagination: TemplateViewModel,
    isScrollingDown: MutableState<Boolean>
) {
    filterViewModel.selectedValues

    // The row collapses to zero height while the list is scrolled down
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 3.dp, end = 3.dp, bottom = 3.dp)
            .height(if (isScrollingDown.value) 0.dp else 50.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
   // weight(1f) gives the list the row's remaining width, which is all of it because it is the
   // only child.
   LazyRow(
            modifier = Modifier
                .weight(1f)
                .padding(0.dp)
        )
        {
            addFilterItems(
                filters,
                selectedSubFilter,
                appState,
                navController,
                filterViewModel,
                templateViewModelPagination,
                this
            )
        }
    }
}

private fun addFilterItems(
    filters: List<Filter>,
                           selectedSubFilter: SubFilter,
    appState: AppState,
    navController: NavController,
    filterViewModel: FilterViewModel,
    templateViewModelPagination: TemplateViewModel,
    lazyListScope: LazyListScope
) {
    // Adds one lazy item per filter, addressed by position. NullResultLambda returns null for
    // every filter, so all items share the same null content type.
    lazyListScope.items(
        count = filters.size,
        contentType = { index ->  NullResultLambda.invoke(filters[index]) }
    ) { index ->
        val filter = filters[index]
        // Any other filter, or this one with no sub-filters, gives an empty item. Label and option
        // values come from the filter, while the selections come from selectedSubFilter.
        if (filter.subFilters.isNotEmpty() && filter.name == CategoryKind.NON_COMMON.key) {
            // These logs run on each composition of the item, not only when the selection changes.
            Log.i("Filter_LogssSelected_Sub_Filter","Selected Sub Filter Value Name is : ${selectedSubFilter.name}: ")
            val _subFilterValue = selectedSubFilter.values.toList()
            Log.i("Filter_Logss", " subSubFilter ${selectedSubFilter.subFilters}")
            Log.i("Filter_Logss", " subSubFilterValues ${selectedSubFilter.values}")

            if (_subFilterValue.isNotEmpty()){
                // The loop variable shadows the item index and holds a value, not a position. Each
                // value gives one dropdown that uses it as both selectedValue and categoryValue,
                // so two values give two dropdowns in this one item.
                for (index in _subFilterValue){
                    // NoOpStringConsumer discards the chosen value, so nothing comes back through
                    // this callback.
                    filterDropdown(
                        appState = appState,
                        label = filter.name,
                        values = filter.values,
                        selectedValue = index,
                        onValueSelected = NoOpStringConsumer,
                        categoryValue = index,
                        itemType =  FilterType.SUBCATEGORY,
                        navController = navController,
                        filterViewModel = filterViewModel,
                        templateViewModel = templateViewModelPagination
                    )
                }
            }

        }
    }

}
