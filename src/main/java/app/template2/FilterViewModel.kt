/*
 * Turns the raw nested filter map from the repository into Filter and SubFilter trees, and tracks
 * the user's chosen filter values, both as Compose State. loadFilters runs on creation.
 * buildFilters sends each top-level key by CategoryKind to buildThemeFilters or
 * buildCategoryFilters, and the latter calls buildSubCategoryFilters for the next level. Entries
 * of the wrong shape are dropped instead of failing, and exceptions from the repository are logged
 * while the filters stay unchanged.
 */
package app.template2

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.filter.CategoryKind
import app.template.DataBaseRepositoryInterface
import app.file.CrashLogger
import com.torrolin.videoinvitationmaker.kotlincompose.network.Filter
import com.torrolin.videoinvitationmaker.kotlincompose.network.SubFilter
import kotlinx.coroutines.launch

class FilterViewModel(appDataBaseRepository: DataBaseRepositoryInterface) : ViewModel() {


    private val repository = appDataBaseRepository


    private val _filters = mutableStateOf<Map<String, Filter>>(emptyMap())
    val filters: State<Map<String, Filter>> = _filters


    // Selected Item Filters

    private val _selectedValues = mutableStateOf<Map<String, String>>(emptyMap())
    val selectedValues: State<Map<String, String>> = _selectedValues

    init {
        Log.i("JSON_log","Init of FilterViewModel")

        loadFilters()

    }

    fun loadFilters() {
        viewModelScope.launch {
            try {
                val apiData = repository.getFilters()

                // An empty response keeps whatever filters were already published.
                if (apiData.isNotEmpty()) {
                    val structuredFilters = buildFilters(apiData)
                    Log.i("JSON_log","structuredFilters. "+structuredFilters)
                    _filters.value = structuredFilters
                }
            }
            catch (e :Exception){
                CrashLogger.logException(e,"Exception")
                Log.i("JSON_log","Facing some Interruption while fetching the filters data. "+e)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun buildThemeFilters(data: Map<String, Any>): Map<String, SubFilter> {
        // For example, {"themes":[{"theme":"A","subThemes":["x"]}], "colors":["red"]} becomes
        // "theme" holding a nested "A" with ["x"], plus "colors" with ["red"]. A theme item
        // without a string "theme" is skipped, and any non-list value gives an empty list.
        return data.entries.associate { (key, value) ->
            if (key == "themes" && value is List<*>) {
                val subFilters = value.mapNotNull {
                    val themeData = it as? Map<String, Any> ?: return@mapNotNull null
                    val themeName = themeData["theme"] as? String ?: return@mapNotNull null
                    themeName to SubFilter(themeName, themeData["subThemes"] as? List<String> ?: emptyList<String>())
                }.toMap()

                "theme" to SubFilter("theme", subFilters = subFilters)

            } else {
                key to SubFilter(key, value as? List<String> ?: emptyList<String>())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun buildCategoryFilters(data: Map<String, Any>): Map<String, SubFilter> {
        // The outer keys are ignored and every list under them is flattened into one map. Items
        // lacking a string "mainCategory" are skipped, and a repeated main category name replaces
        // the earlier one.
        return data.entries.flatMap { (_, value) ->
            val categoryList = value as? List<Map<String, Any>> ?: emptyList()
            categoryList.mapNotNull {
                val mainCategory = it["mainCategory"] as? String ?: return@mapNotNull null
                mainCategory to SubFilter(
                    mainCategory,
                    subFilters = buildSubCategoryFilters((it["subCategories"] as? List<Map<String, Any>>) ?: emptyList())
                )
            }
        }.toMap()
    }

    @Suppress("UNCHECKED_CAST")
    fun buildSubCategoryFilters(data: List<Map<String, Any>>): Map<String, SubFilter> {
        return data.mapNotNull {
            // The keys here are capitalized, unlike "mainCategory" one level up. Items without a
            // string SubCategory are dropped.
            val subCategory = it["SubCategory"] as? String ?: return@mapNotNull null
            subCategory to SubFilter(subCategory, it["SubSubCategories"] as? List<String> ?: emptyList())
        }.toMap()
    }

    @Suppress("UNCHECKED_CAST")
    private fun buildFilters(apiData: Map<String, Any>): Map<String, Filter> {
        return apiData.entries.associate { (key, value) ->
            key to when (key) {
                // A value that is not a map, or a key matching neither kind, maps to null. The
                // filterValues below then removes it, so only recognised, well-formed kinds reach
                // the UI.
                CategoryKind.COMMON.key -> Filter(key, subFilters = buildThemeFilters(value as? Map<String, Any> ?: return@associate key to null))
                CategoryKind.NON_COMMON.key -> Filter(key, subFilters = mapOf("MainCategories" to SubFilter("MainCategories", subFilters = buildCategoryFilters(value as? Map<String, Any> ?: return@associate key to null))))
                else -> return@associate key to null
            }
        }.filterValues { it != null } as Map<String, Filter>
    }


    // Updates the selected values
    fun updateSelectedValues(newValues: Map<String, String>) {

        Log.i("Filter_Logs update","New Values: "+newValues)

        // The selection is emptied first, so the result holds only newValues minus empty strings.
        // For example, current {a=1} with new {b=2, c=""} ends as {b=2}.
        _selectedValues.value = LinkedHashMap()

        // Create a new map that includes the existing values
        val updatedValues = _selectedValues.value.toMutableMap()

        // Add or update new values
        updatedValues.putAll(newValues)

        updatedValues.entries.removeIf { it.value.isEmpty() }

        // Update the state
        _selectedValues.value = updatedValues

        Log.i("Filter_Logs","Updated Selected Values: "+_selectedValues.value)

    }


    fun clearSelections() {

        Log.i("Filter_Logs update clear","clear")


        // The loop walks the map that was current when it started, so reassigning the value inside
        // does not disturb the iteration. Only the mainCategory, subCategory and subSubCategory
        // keys survive.
        for (entry in _selectedValues.value) {
            println("Key: ${entry.key}, Value: ${entry.value}")
            if (entry.key != "mainCategory" && entry.key != "subCategory" && entry.key != "subSubCategory") {
                println("Key removed: ${entry.key}, Value: ${entry.value}")

                _selectedValues.value = _selectedValues.value.toMutableMap().apply { remove(entry.key) }
            }
        }

    }


}
