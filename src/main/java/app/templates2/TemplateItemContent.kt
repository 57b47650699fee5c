/*
 * Composes one entry of a lazy list by reading the DetailedMediaItem at the given index and
 * handing it, with wrapped callbacks, to templateWithMenuCard along with the bare Modifier. The
 * untyped invoke casts its four arguments and delegates to the typed operator, which uses change
 * flags to decide whether the whole group may be skipped. When the group runs, each callback is
 * wrapped once and remembered in its own keyed group, and is replaced only when that callback
 * changes. DuplicateClickHandler and ActionCallbackDispatcher are built on each pass with the
 * current item. onIndex backs both IndexCallbackDispatcher and EditClickHandler.
 */
package app.templates2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import app.functions.FourArgFunction
import app.functions.OneArgFunction
import app.model2.DetailedMediaItem
import app.template.DataBaseRepositoryInterface

/**
 * items is indexed on every pass and must hold a DetailedMediaItem at each index requested; name
 * and flag go to templateWithMenuCard unchanged.
 */
class TemplateItemContent(
    private val items: List<Any?>,
    private val repository: DataBaseRepositoryInterface,
    private val onIndex: OneArgFunction,
    private val onItemClick: OneArgFunction,
    private val onShare: OneArgFunction,
    private val onSave: OneArgFunction,
    private val onPreview: OneArgFunction,
    private val name: String,
    private val flag: Boolean,
    private val onDuplicate: OneArgFunction,
    private val onModelClick: OneArgFunction,

    ) : FourArgFunction {

    override fun invoke(
        p1: Any?, p2: Any?, p3: Any?, p4: Any?
    ) {
        // A cast throws if an argument has the wrong type; a fractional index such as 3.7 is
        // truncated to 3.
        this(p1 as LazyItemScope, (p2 as Number).toInt(), p3 as Composer, (p4 as Number).toInt())
    }

    operator fun invoke(
        interfaceBlock: LazyItemScope, visibleItem: Int, scopeBlock: Composer, intBlock: Int
    ) {
        // Compose change flags for the item scope and the index
        var dirty = intBlock
        // If intBlock carries neither 2 nor 4, the composer checks the scope itself and records 4
        // when it changed or 2 when it did not.
        if ((intBlock and 6) == 0) {
            dirty = intBlock or (if (scopeBlock.changed(interfaceBlock)) 4 else 2)
        }
        // The index is checked the same way, recording 32 when it changed or 16 when it did not,
        // unless intBlock already holds one of them.
        if ((intBlock and 0x30) == 0) {
            dirty = dirty or (if (scopeBlock.changed(visibleItem)) 32 else 16)
        }
        // Skipping needs 2, 16 and 128 set and 1 clear once dirty is masked with 0x93, and the
        // composer must allow it. Example: intBlock 128 with a changed scope gives 128+4+16 = 148,
        // which masks to 144 instead of 146, so the row recomposes.
        if ((dirty and 0x93) == 146 && scopeBlock.skipping) {
            scopeBlock.skipToGroupEnd()
        } else {
            // The trace start and end are guarded by the same check so that they pair up.
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321, dirty, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // This throws if visibleItem is out of range or the element is not a
            // DetailedMediaItem.
            val item = items[visibleItem] as DetailedMediaItem
            // Opens the outer group that closes after templateWithMenuCard returns; every start
            // must meet its end.
            scopeBlock.startReplaceGroup(934094630)

            // Each callback wrapper is remembered and rebuilt only when its callback changes
            scopeBlock.startReplaceGroup(307230145)
            val indexChanged = scopeBlock.changed(onIndex)
            var rememberedIndex = scopeBlock.rememberedValue()
            // On the first pass the slot holds Composer.Empty, so a wrapper is always built then;
            // after that, it is rebuilt only when onIndex changes.
            if (indexChanged || rememberedIndex === Composer.Empty) {
                rememberedIndex = IndexCallbackDispatcher(onIndex)
                scopeBlock.updateRememberedValue(rememberedIndex)
            }
            // This cast holds because only the block above writes this slot, and it always stores
            // a OneArgFunction.
            val indexCallback = rememberedIndex as OneArgFunction
            scopeBlock.endReplaceGroup()

            scopeBlock.startReplaceGroup(307271631)
            val itemClickChanged = scopeBlock.changed(onItemClick)
            var rememberedItemClick = scopeBlock.rememberedValue()
            if (itemClickChanged || rememberedItemClick === Composer.Empty) {
                rememberedItemClick = ItemCallbackDispatcher(onItemClick)
                scopeBlock.updateRememberedValue(rememberedItemClick)
            }
            val itemClickCallback = rememberedItemClick as OneArgFunction
            scopeBlock.endReplaceGroup()

            scopeBlock.startReplaceGroup(307234347)
            val shareChanged = scopeBlock.changed(onShare)
            var rememberedShare = scopeBlock.rememberedValue()
            if (shareChanged || rememberedShare === Composer.Empty) {
                rememberedShare = ShareClickHandler(onShare)
                scopeBlock.updateRememberedValue(rememberedShare)
            }
            val shareCallback = rememberedShare as OneArgFunction
            scopeBlock.endReplaceGroup()

            scopeBlock.startReplaceGroup(307240146)
            val saveChanged = scopeBlock.changed(onSave)
            var rememberedSave = scopeBlock.rememberedValue()
            if (saveChanged || rememberedSave === Composer.Empty) {
                rememberedSave = SaveToGalleryClickHandler(onSave)
                scopeBlock.updateRememberedValue(rememberedSave)
            }
            val saveCallback = rememberedSave as OneArgFunction
            scopeBlock.endReplaceGroup()

            scopeBlock.startReplaceGroup(307246963)
            val previewChanged = scopeBlock.changed(onPreview)
            var rememberedPreview = scopeBlock.rememberedValue()
            if (previewChanged || rememberedPreview === Composer.Empty) {
                // PreviewClickHandler logs before forwarding, while SaveToGalleryClickHandler
                // above logs after the callback returns.
                rememberedPreview = PreviewClickHandler(onPreview)
                scopeBlock.updateRememberedValue(rememberedPreview)
            }
            val previewCallback = rememberedPreview as OneArgFunction
            scopeBlock.endReplaceGroup()

            scopeBlock.startReplaceGroup(307253700)
            // onIndex is checked again because it also backs EditClickHandler, which logs after
            // forwarding, whereas IndexCallbackDispatcher only forwards.
            val editChanged = scopeBlock.changed(onIndex)
            var rememberedEdit = scopeBlock.rememberedValue()
            if (editChanged || rememberedEdit === Composer.Empty) {
                rememberedEdit = EditClickHandler(onIndex)
                scopeBlock.updateRememberedValue(rememberedEdit)
            }
            val editCallback = rememberedEdit as OneArgFunction
            scopeBlock.endReplaceGroup()

            // DuplicateClickHandler and ActionCallbackDispatcher are not remembered; each pass
            // makes new instances bound to the current item.
            templateWithMenuCard(
                repository,
                item,
                indexCallback,
                itemClickCallback,
                shareCallback,
                saveCallback,
                previewCallback,
                editCallback,
                DuplicateClickHandler(onDuplicate, item),
                ActionCallbackDispatcher(onModelClick, item),
                Modifier,
                name,
                flag,
                scopeBlock,
                64,
                6,
                0
            )


            // Closes the outer group opened just after the item lookup.
            scopeBlock.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }

    }
}
