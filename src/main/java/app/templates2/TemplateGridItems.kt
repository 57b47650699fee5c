/*
 * Adds one staggered-grid item per template, each drawn by showTemplateCard with a fixed vertical
 * padding. For each item the handler lambdas are wrapped in callback objects: those taking an
 * index or item are remembered and keyed on their handler, while the duplicate and click actions
 * bind the item itself and are built anew on every composition.
 */
package app.templates2

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model2.DetailedMediaItem
import app.template.DataBaseRepositoryInterface

fun LazyStaggeredGridScope.TemplateGridItems(
    templates: List<DetailedMediaItem>,
    repository: DataBaseRepositoryInterface,
    myprojectsString: String,
    onEditTrack: (Int) -> Unit,
    onShareTrack: (Int) -> Unit,
    onSaveToGalleryTrack: (Int) -> Unit,
    onPreviewSelected: (DetailedMediaItem) -> Unit,
    setSelectedTemplate: (DetailedMediaItem) -> Unit,
    isSelectionMode: Boolean,
    onDuplicateTemplate: (DetailedMediaItem) -> Unit,
    onTemplateClick: (DetailedMediaItem) -> Unit
) {
    // contentType always returns null, so every item shares one content type; with no key
    // supplied, items are identified by position.
    items(
        count = templates.size,
        contentType = ItemKeyLookup(templates)
    ) { index ->
        val item = templates[index]
        val modifier = Modifier.padding(top = 4.dp, bottom = 4.dp)
        // The index and edit callbacks both wrap onEditTrack, so two card slots reach the same
        // handler.
        val indexCallback = remember(onEditTrack) { IndexCallback(onEditTrack) }
        val shareCallback = remember(onShareTrack) { ShareCallback(onShareTrack) }
        val saveToGalleryCallback = remember(onSaveToGalleryTrack) { SaveToGalleryCallback(onSaveToGalleryTrack) }
        val previewCallback = remember(onPreviewSelected) { PreviewCallback(onPreviewSelected) }
        val editCallback = remember(onEditTrack) { EditCallback(onEditTrack) }
        // Not remembered because it captures the current item; a fresh instance is made each
        // composition.
        val duplicateCallback = DuplicateCallback(onDuplicateTemplate, item)
        val templateSelectCallback = remember(setSelectedTemplate) { TemplateSelectCallback(setSelectedTemplate) }
        // TemplateClickAction also captures the item, so it is built inline without remember.
        showTemplateCard(
            repository,
            myprojectsString,
            item,
            indexCallback,
            shareCallback,
            saveToGalleryCallback,
            previewCallback,
            editCallback,
            duplicateCallback,
            templateSelectCallback,
            TemplateClickAction(onTemplateClick, item),
            isSelectionMode,
            modifier
        )
    }
}
