/*
 * Emits one staggered-grid entry per template and renders it through showTemplateCardAlt with 4 dp
 * top and bottom padding. Handlers taking an index or item become callback objects remembered
 * against the handler they wrap; the duplicate and click actions hold the current item, so they
 * are recreated on each composition of that entry.
 */
package app.templates2

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model2.DetailedMediaItem
import app.template.DataBaseRepositoryInterface

fun LazyStaggeredGridScope.TemplateGridItemsAlt(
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
    // Content type is null for every index, putting all entries in one type; without a key,
    // position identifies each entry.
    items(
        count = templates.size,
        contentType = ItemKeyLookupAlt(templates)
    ) { index ->
        val item = templates[index]
        val modifier = Modifier.padding(top = 4.dp, bottom = 4.dp)
        // onEditTrack feeds both this callback and the edit callback below, so both slots call one
        // handler.
        val indexCallback = remember(onEditTrack) { IndexCallbackAlt(onEditTrack) }
        val shareCallback = remember(onShareTrack) { ShareCallbackAlt(onShareTrack) }
        val saveToGalleryCallback = remember(onSaveToGalleryTrack) { SaveToGalleryCallbackAlt(onSaveToGalleryTrack) }
        val previewCallback = remember(onPreviewSelected) { PreviewCallbackAlt(onPreviewSelected) }
        val editCallback = remember(onEditTrack) { EditCallbackAlt(onEditTrack) }
        // Holds the item, so it is not remembered and is rebuilt each composition.
        val duplicateCallback = DuplicateCallbackAlt(onDuplicateTemplate, item)
        val templateSelectCallback = remember(setSelectedTemplate) { TemplateSelectCallbackAlt(setSelectedTemplate) }
        // TemplateClickActionAlt also holds the item and is created inline for the same reason.
        showTemplateCardAlt(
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
            TemplateClickActionAlt(onTemplateClick, item),
            isSelectionMode,
            modifier
        )
    }
}
