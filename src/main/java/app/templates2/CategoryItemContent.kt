package app.templates2

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMaster
import app.templates.CategoryItem

internal class CategoryItemContent(
    private val categories: List<CategoryMaster>,
    private val context: Context,
    private val onCategoryClicked: (String) -> Unit
) {
    /**
     * Forwards only the category name, so listeners never receive the CategoryMaster itself.
     */
    private fun invokeCategoryClick(callback: (String) -> Unit, item: CategoryMaster) {
        callback(item.categoryName)
    }

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val category = categories[index]
        // Index must lie within categories. The name passed on is the one CategoryItem reports on
        // click. It is never shown as selected here.
        CategoryItem(
            context = context,
            categoryMaster = category,
            iconPath = category.categoryThumbPath,
            onClick = { selected ->
                invokeCategoryClick(onCategoryClicked, selected)
            },
            isSelected = false
        )
    }
}
