/*
 * Composes one entry of a lazy list: it reads the DetailedMediaItem at the given index and passes
 * it to templateCard with a full-width modifier and a set of wrapped callbacks. The untyped
 * four-argument invoke casts its arguments and delegates to the typed operator. The typed operator
 * first uses change flags to decide whether the whole group can be skipped. Otherwise each
 * callback wrapper is remembered in its own keyed group, so an unchanged callback keeps the same
 * wrapper across recompositions, while the duplicate and model-click wrappers are built fresh with
 * the current item. Every composer group it opens is closed again in reverse order.
 */
package app.templates2

import androidx.compose.foundation.layout.fillMaxWidth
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
 * items is read by index on every pass, so it must hold a DetailedMediaItem at each index the list
 * asks for; name and flag go to templateCard unchanged.
 */
class FillWidthTemplateItem(
    private val items: List<Any?>,
    private val repository: DataBaseRepositoryInterface,
    private val onEdit: OneArgFunction,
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
        // A cast throws if an argument has the wrong type; Number.toInt truncates, so an index of
        // 2.9 becomes 2.
        this(p1 as LazyItemScope, (p2 as Number).toInt(), p3 as Composer, (p4 as Number).toInt())
    }

    operator fun invoke(
        interfaceBlock: LazyItemScope, visibleItem: Int, scopeBlock: Composer, intBlock: Int
    ) {
        // Compose change flags for the item scope and the index
        var dirty = intBlock
        // When intBlock carries neither 2 nor 4, the caller gave no verdict for the scope, so the
        // composer compares it with the last pass and sets 4 if it changed, else 2.
        if ((intBlock and 6) == 0) {
            dirty = intBlock or (if (scopeBlock.changed(interfaceBlock)) 4 else 2)
        }
        // The index gets the same treatment with 32 for changed and 16 for unchanged; 0x30 is
        // exactly 16 plus 32.
        if ((intBlock and 0x30) == 0) {
            dirty = dirty or (if (scopeBlock.changed(visibleItem)) 32 else 16)
        }
        // Masking with 0x93 keeps the values 1, 2, 16 and 128. Nothing in this method sets 128, so
        // it must come from intBlock. Example: intBlock 128 with both inputs unchanged gives
        // 128+2+16 = 146, so the row is skipped. If the index changed, dirty becomes 128+2+32 =
        // 162, which masks to 130, so the row recomposes.
        if ((dirty and 0x93) == 146 && scopeBlock.skipping) {
            scopeBlock.skipToGroupEnd()
        } else {
            // Trace markers are written only while a trace is recording, and the end call below is
            // guarded the same way so the two stay paired.
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321, dirty, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // This throws if visibleItem is outside items or if the element is not a
            // DetailedMediaItem; neither case is checked first.
            val item = items[visibleItem] as DetailedMediaItem
            // Opens the outer group, which closes only after templateCard returns; each start in
            // this method needs its matching end for the composer's group structure to stay
            // balanced.
            scopeBlock.startReplaceGroup(497923521)
            val modifier = Modifier.fillMaxWidth()

            // Each callback wrapper is remembered and rebuilt only when its callback changes
            scopeBlock.startReplaceGroup(1124444253)
            val editChanged = scopeBlock.changed(onEdit)
            var rememberedEdit = scopeBlock.rememberedValue()
            // Composer.Empty marks the first pass, when nothing has been stored yet. A changed
            // onEdit also forces a new IntCallbackAdapter, so the wrapper is rebuilt whenever the
            // callback changes.
            if (editChanged || rememberedEdit === Composer.Empty) {
                rememberedEdit = IntCallbackAdapter(onEdit)
                scopeBlock.updateRememberedValue(rememberedEdit)
            }
            // The cast relies on this slot being written only by the block above, which always
            // stores a OneArgFunction.
            val editCallback = rememberedEdit as OneArgFunction
            scopeBlock.endReplaceGroup()

            scopeBlock.startReplaceGroup(1124485675)
            val itemClickChanged = scopeBlock.changed(onItemClick)
            var rememberedItemClick = scopeBlock.rememberedValue()
            if (itemClickChanged || rememberedItemClick === Composer.Empty) {
                rememberedItemClick = ModelCallbackAdapter(onItemClick)
                scopeBlock.updateRememberedValue(rememberedItemClick)
            }
            val itemClickCallback = rememberedItemClick as OneArgFunction
            scopeBlock.endReplaceGroup()

            scopeBlock.startReplaceGroup(1124448455)
            val shareChanged = scopeBlock.changed(onShare)
            var rememberedShare = scopeBlock.rememberedValue()
            if (shareChanged || rememberedShare === Composer.Empty) {
                rememberedShare = ShareClickLogger(onShare)
                scopeBlock.updateRememberedValue(rememberedShare)
            }
            val shareCallback = rememberedShare as OneArgFunction
            scopeBlock.endReplaceGroup()

            scopeBlock.startReplaceGroup(1124454253)
            val saveChanged = scopeBlock.changed(onSave)
            var rememberedSave = scopeBlock.rememberedValue()
            if (saveChanged || rememberedSave === Composer.Empty) {
                rememberedSave = SaveClickLogger(onSave)
                scopeBlock.updateRememberedValue(rememberedSave)
            }
            val saveCallback = rememberedSave as OneArgFunction
            scopeBlock.endReplaceGroup()

            scopeBlock.startReplaceGroup(1124461039)
            val previewChanged = scopeBlock.changed(onPreview)
            var rememberedPreview = scopeBlock.rememberedValue()
            if (previewChanged || rememberedPreview === Composer.Empty) {
                rememberedPreview = PreviewClickLogger(onPreview)
                scopeBlock.updateRememberedValue(rememberedPreview)
            }
            val previewCallback = rememberedPreview as OneArgFunction
            scopeBlock.endReplaceGroup()

            scopeBlock.startReplaceGroup(1124467775)
            // onEdit is checked again because it also feeds EditClickLogger, whose slot is kept
            // separately from the IntCallbackAdapter slot above.
            val editClickChanged = scopeBlock.changed(onEdit)
            var rememberedEditClick = scopeBlock.rememberedValue()
            if (editClickChanged || rememberedEditClick === Composer.Empty) {
                rememberedEditClick = EditClickLogger(onEdit)
                scopeBlock.updateRememberedValue(rememberedEditClick)
            }
            val editClickCallback = rememberedEditClick as OneArgFunction
            scopeBlock.endReplaceGroup()

            // DuplicateClickAction and ModelClickAction are created on every pass with the current
            // item rather than remembered, so templateCard gets new instances each time this row
            // recomposes.
            templateCard(
                repository,
                item,
                editCallback,
                itemClickCallback,
                shareCallback,
                saveCallback,
                previewCallback,
                editClickCallback,
                DuplicateClickAction(onDuplicate, item),
                ModelClickAction(onModelClick, item),
                modifier,
                name,
                flag,
                scopeBlock,
                64,
                6,
                0
            )


            // Closes the outer group opened before the modifier was built.
            scopeBlock.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }

    }
}
