/*
 * Holds the template the UI has selected as observable state. loadTemplate looks the template up
 * through the database helper on the view model's coroutine scope and publishes the result to
 * selectedFlow, which stays null until a load completes.
 */
package app.template3

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.design.DesignDbHelper
import app.model2.MediaItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TemplateViewModel(private val dbHelper: DesignDbHelper, private val context: Context) : ViewModel() {
    private val _selectedTemplate = MutableStateFlow<MediaItem?>(null)
    val selectedFlow: StateFlow<MediaItem?> = _selectedTemplate


    private val _templates = MutableStateFlow<Any?>(listOf<Any?>())
    val templatesFlow: StateFlow<Any?> = _templates

    private val _categories = MutableStateFlow<Any?>(listOf<Any?>())
    val categoriesFlow: StateFlow<Any?> = _categories

    private val _favorites = MutableStateFlow<Any?>(listOf<Any?>())
    val favoritesFlow: StateFlow<Any?> = _favorites

    fun loadTemplate(templateId: String) {
        viewModelScope.launch {
            // templateId must be a decimal integer string: "12" loads id 12, and any other text
            // makes toInt throw inside the launched coroutine.
            _selectedTemplate.value = dbHelper.getTemplate(templateId.toInt())

        }
    }

}
