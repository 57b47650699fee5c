package app.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.model2.DetailedMediaItem
import app.template.DataBaseRepositoryInterface
import app.template2.TemplateThumbnailViewModel

class TemplateDetailViewModelFactory(
    private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    private val template: DetailedMediaItem,
    private val context: Context
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TemplateThumbnailViewModel::class.java)) {
            return TemplateThumbnailViewModel(appDataBaseRepositoryInterface, context, template) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
