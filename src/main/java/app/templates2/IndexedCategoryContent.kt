/*
 * Renders one category row of a lazy list by index. Each row shows the templates of its category,
 * followed by a 32 dp gap. Before the row at index count - 2, a shuffle categories block is
 * inserted, built from the categories held in the UI state. Picking a category there stores its
 * name in the app state, sets the search query to a single space, and then navigates to the
 * search-by-category screen.
 */
package app.templates2

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.repository.BillingRepository
import app.navigation.Screen
import app.state.UiState
import app.template.DataBaseRepositoryInterface
import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMaster

class IndexedCategoryContent(
    private val categories: List<CategoryMaster>,
    private val count: Int,
    private val context: Context,
    private val state: State<UiState>,
    private val appState: AppState,
    private val navController: NavHostController,
    private val repository: DataBaseRepositoryInterface,
    private val billingRepository: BillingRepository
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val category = categories[index]
        // For example, with a count of 10 the shuffle block appears once, above the row at index
        // 8. With a count below 2 it never appears.
        if (index == count - 2) {
            shuffleCategoriesSection(
                context = context,
                categories = listFromState(state),
                onCategoryClick = { categoryName ->
                    appState.categoryName = categoryName
                    appState.searchQuery = " "
                    appState.navigateToTopLevelDestination(
                        navController,
                        Screen.TEMPLATE_BY_MAIN_CATEGORY_WITH_SEARCH
                    )
                },
                onViewAllClick = {
                    appState.navigateToTopLevelDestination(navController, Screen.CATEGORIES)
                }
            )
            Spacer(modifier = Modifier.height(32.dp))
        }
        // This logs each row's category as it composes, so the log repeats on every recomposition.
        Log.i("Ui_Logs", "Industry Name : $category")
        TemplatesByCategoryView(
            appState = appState,
            categoryMaster = category,
            dataBaseRepositoryInterface = repository,
            navHostController = navController,
            billingRepositoryInterface = billingRepository
        )
        Spacer(modifier = Modifier.height(32.dp))
    }
}
