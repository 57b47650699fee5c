/*
 * Renders one category entry of a lazy list by its position. It looks up the item, marks it
 * selected when its name equals selectedName, logs its thumbnail path, and passes it to
 * CategoryItem with a click adapter remembered against the callback.
 */
package app.templates

import android.content.Context
import android.util.Log
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMaster

internal class CategoryThumbItem(
    private val items: List<CategoryMaster>,
    private val selectedName: String,
    private val context: Context,
    private val onClick: (CategoryMaster) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // This is an exact string comparison, so several items that share the selected name would
        // all be marked selected.
        val isSelected = item.categoryName == selectedName
        Log.i("Category_Thumb", "Category Thumb of ${item.categoryName}: is ${item.categoryThumbPath}")
        val thumb = item.categoryThumbPath
        CategoryItem(
            context = context,
            categoryMaster = item,
            iconPath = thumb,
            onClick = remember(onClick) { CategoryClickAdapter(onClick) },
            isSelected = isSelected,
        )
    }
}
