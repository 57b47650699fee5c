/*
 * Builds the entries of a design's dropdown menu and sends every tap through one shared debounce
 * gate. Content shows share and save-to-gallery only when designType equals "USER", then preview,
 * copy-or-edit, duplicate and delete for every type, with gray 1dp dividers between them. Each
 * item's click lambda is remembered and calls a companion helper that reads and writes the
 * caller's lastClickTime and expanded states. All helpers share one lastClickTime, so a tap on any
 * item blocks taps on every other item until debounceMillis has passed.
 */
package app.templates2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Divider
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * lastClickTime and expanded belong to the caller. Every accepted click writes both, so the caller
 * sees the menu close and the new click time.
 */
internal class DesignMenuContent(
    private val designType: String,
    private val onShareClicked: () -> Unit,
    private val onSaveToGalleryClicked: () -> Unit,
    private val onPreviewClicked: () -> Unit,
    private val onTemplateCopyClicked: () -> Unit,
    private val onEditClicked: () -> Unit,
    private val onDuplicateClicked: () -> Unit,
    private val onDeleteClicked: () -> Unit,
    private val debounceMillis: Long,
    private val lastClickTime: MutableState<Long>,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    fun Content(
        dropdownMenu: ColumnScope,
    ) {
        // The check is exact and case-sensitive. "user" or any other value hides share and save,
        // leaving four items.
        if (designType == "USER") {
            // The lambda is rebuilt only when onShareClicked changes. debounceMillis and the two
            // states come from the instance that first built it.
            DropdownMenuItem(
                text = DesignMenuItems.share(),
                onClick = remember(onShareClicked) {
                    {
                        onShareClick(debounceMillis, onShareClicked, lastClickTime, expanded)
                    }
                },
            )
            HorizontalDivider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = Color.Gray)
            DropdownMenuItem(
                text = DesignMenuItems.save(),
                onClick = remember(onSaveToGalleryClicked) {
                    {
                        onSaveToGalleryClick(debounceMillis, onSaveToGalleryClicked, lastClickTime, expanded)
                    }
                },
            )
            Divider(modifier = Modifier.fillMaxWidth(), color = Color.Gray, thickness = 1.dp)
        }
        // Preview, copy-or-edit, duplicate and delete are shown whatever designType is.
        DropdownMenuItem(
            text = DesignMenuItems.preview(),
            onClick = remember(onPreviewClicked) {
                {
                    onPreviewClick(debounceMillis, onPreviewClicked, lastClickTime, expanded)
                }
            },
        )
        Divider(modifier = Modifier.fillMaxWidth(), color = Color.Gray, thickness = 1.dp)

        // designType is a key because the helper branches on it. A new type rebuilds the lambda so
        // the tap reaches the right callback.
        DropdownMenuItem(
            text = DesignMenuItems.copyOrEdit(),
            onClick = remember(designType, onTemplateCopyClicked, onEditClicked) {
                {
                    onTemplateCopyOrEditClick(debounceMillis, designType, onTemplateCopyClicked, onEditClicked, lastClickTime, expanded)
                }
            },
        )
        Divider(modifier = Modifier.fillMaxWidth(), color = Color.Gray, thickness = 1.dp)
        DropdownMenuItem(
            text = DesignMenuItems.duplicate(),
            onClick = remember(onDuplicateClicked) {
                {
                    onDuplicateClick(debounceMillis, onDuplicateClicked, lastClickTime, expanded)
                }
            },
        )
        Divider(modifier = Modifier.fillMaxWidth(), color = Color.Gray, thickness = 1.dp)
        DropdownMenuItem(
            text = DesignMenuItems.delete(),
            onClick = remember(onDeleteClicked) {
                {
                    onDeleteClick(debounceMillis, onDeleteClicked, lastClickTime, expanded)
                }
            },
        )
    }

    /**
     * The helpers take all state as parameters, so they read nothing from the instance. Each one
     * runs the same gate before its callback.
     */
    private companion object {
        private fun onShareClick(
            debounceMillis: Long,
            onShareClicked: () -> Unit,
            lastClickTime: MutableState<Long>,
            expanded: MutableState<Boolean>,
        ) {
            // Example: debounceMillis 500 and lastClickTime 1000. A tap at 1400 gives 400, which
            // is not above 500, so it is ignored. A tap at 1600 gives 600 and is accepted. The
            // test is strict, so a gap of exactly 500 is rejected.
            if (System.currentTimeMillis() - lastClickTime.value > debounceMillis) {
                // The clock is read again here, so the stored time can be a millisecond later than
                // the value used in the check.
                lastClickTime.value = System.currentTimeMillis()
                // The menu is closed before the callback runs, so the callback already sees
                // expanded as false.
                expanded.value = false
                onShareClicked()
            }
        }

        private fun onSaveToGalleryClick(
            debounceMillis: Long,
            onSaveToGalleryClicked: () -> Unit,
            lastClickTime: MutableState<Long>,
            expanded: MutableState<Boolean>,
        ) {
            if (System.currentTimeMillis() - lastClickTime.value > debounceMillis) {
                lastClickTime.value = System.currentTimeMillis()
                expanded.value = false
                onSaveToGalleryClicked()
            }
        }

        private fun onPreviewClick(
            debounceMillis: Long,
            onPreviewClicked: () -> Unit,
            lastClickTime: MutableState<Long>,
            expanded: MutableState<Boolean>,
        ) {
            if (System.currentTimeMillis() - lastClickTime.value > debounceMillis) {
                lastClickTime.value = System.currentTimeMillis()
                expanded.value = false
                onPreviewClicked()
            }
        }

        private fun onTemplateCopyOrEditClick(
            debounceMillis: Long,
            designType: String,
            onTemplateCopyClicked: () -> Unit,
            onEditClicked: () -> Unit,
            lastClickTime: MutableState<Long>,
            expanded: MutableState<Boolean>,
        ) {
            if (System.currentTimeMillis() - lastClickTime.value > debounceMillis) {
                lastClickTime.value = System.currentTimeMillis()
                expanded.value = false
                // The same "USER" test as in Content picks the action. A USER design calls the
                // copy callback, and any other type calls the edit callback.
                if (designType == "USER") {
                    onTemplateCopyClicked()
                } else {
                    onEditClicked()
                }
            }
        }

        private fun onDuplicateClick(
            debounceMillis: Long,
            onDuplicateClicked: () -> Unit,
            lastClickTime: MutableState<Long>,
            expanded: MutableState<Boolean>,
        ) {
            if (System.currentTimeMillis() - lastClickTime.value > debounceMillis) {
                lastClickTime.value = System.currentTimeMillis()
                expanded.value = false
                onDuplicateClicked()
            }
        }

        private fun onDeleteClick(
            debounceMillis: Long,
            onDeleteClicked: () -> Unit,
            lastClickTime: MutableState<Long>,
            expanded: MutableState<Boolean>,
        ) {
            if (System.currentTimeMillis() - lastClickTime.value > debounceMillis) {
                lastClickTime.value = System.currentTimeMillis()
                expanded.value = false
                // invoke() behaves the same as the direct calls used by the other helpers.
                onDeleteClicked.invoke()
            }
        }
    }
}
