/*
 * Reads the "common" entry of the view model's filters and draws each sub filter's name, then
 * either its themes, with the chosen theme's sub themes nested below, or its flat values. Every
 * tap goes through select, which copies the selection, toggles one key, removes dependent keys and
 * writes the map back to the view model before closing the drawer.
 */
package app.filter.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.filter.CategoryKind
import app.template2.FilterViewModel
import app.templates2.AppState
import com.torrolin.videoinvitationmaker.kotlincompose.network.SubFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drawer listing the common filters (theme with its sub themes, and every other value list). A tap
 * selects a value under its filter's name, a second tap clears it; the new selection is handed to
 * onSelectionChanged(true) and the drawer closes.
 */
@Composable
fun renderFilterScreen(
    appState: AppState,
    drawerState: DrawerState,
    coroutineScope: CoroutineScope,
    onSelectionChanged: (Boolean) -> Unit,
    filterViewModel: FilterViewModel
) {
    // Null when the response has no "common" key; the safe calls below then leave the column
    // empty.
    val common = filterViewModel.filters.value[CategoryKind.COMMON.key]
    val selected = filterViewModel.selectedValues.value

    fun select(key: String, value: String, vararg cleared: String) {
        // Changes go into a copy, so the view model's map stays as it was until
        // updateSelectedValues receives the new one; LinkedHashMap keeps the keys' order.
        val newValues = LinkedHashMap(selected)
        // Clearing stores an empty string rather than removing the key: tapping an already chosen
        // "Wedding" stores "" under the filter's name.
        newValues[key] = if (selected[key] == value) "" else value
        // Keys in cleared are removed outright; choosing or clearing a theme this way drops the
        // "subTheme" choice made under the previous theme.
        cleared.forEach { newValues.remove(it) }
        filterViewModel.updateSelectedValues(newValues)
        onSelectionChanged(true)
        // close is a suspend call, so it runs in the passed scope, after the selection has already
        // been updated.
        coroutineScope.launch { drawerState.close() }
    }

    Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)) {
        common?.subFilters?.values?.forEach { subFilter: SubFilter ->
            Text(
                text = subFilter.name,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(top = 12.dp, bottom = 4.dp)
            )
            // A sub filter with nested sub filters is drawn as a theme list, and its own values
            // list is then not shown.
            if (subFilter.subFilters.isNotEmpty()) {
                subFilter.subFilters.values.forEach { theme ->
                    FilterValue(theme.name, selected[subFilter.name] == theme.name) {
                        select(subFilter.name, theme.name, "subTheme")
                    }
                    // Sub themes appear only under the currently selected theme, and their choice
                    // is kept under the single key "subTheme" for all themes.
                    if (selected[subFilter.name] == theme.name) {
                        theme.values.forEach { subTheme ->
                            FilterValue("  $subTheme", selected["subTheme"] == subTheme) {
                                select("subTheme", subTheme)
                            }
                        }
                    }
                }
            } else {
                subFilter.values.forEach { value ->
                    FilterValue(value, selected[subFilter.name] == value) {
                        select(subFilter.name, value)
                    }
                }
            }
        }
    }
}

@Composable
private fun FilterValue(text: String, isSelected: Boolean, onClick: () -> Unit) {
    Text(
        text = text,
        color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp)
    )
}
