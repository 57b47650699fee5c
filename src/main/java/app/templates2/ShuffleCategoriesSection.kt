package app.templates2

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.StringRes
import app.state.UiState
import app.theme.AppTypography
import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMaster

/** The categories list a Success state holds; empty for any other state. */
fun listFromState(state: State<UiState>): List<CategoryMaster> =
    ((state.value as? UiState.Success)?.result as? List<CategoryMaster>).orEmpty()

/** A row of all categories in shuffled order, under a header with View all. */
@Composable
fun shuffleCategoriesSection(
    context: Context,
    categories: List<CategoryMaster>,
    onCategoryClick: (String) -> Unit,
    onViewAllClick: () -> Unit
) {
    val shuffled = remember(categories) { categories.shuffled() }
    val itemContent = CategoryItemContent(shuffled, context, onCategoryClick)
    Column(modifier = Modifier.padding(top = 8.dp)) {
        sectionHeader(stringResource(StringRes.categories_title), onViewAllClick)
        LazyRow(modifier = Modifier.padding(start = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(shuffled.size) { index -> itemContent.invoke(this, index) }
        }
    }
}
