/*
 * Draws the draft designs block of a lazy list from a UI state. Nothing is drawn while loading or
 * for any state other than success. A non-empty success list goes to designsSection with the
 * "Draft Design" type, a view-all label read from string resources, and the item menu turned off.
 * The repository, view model, context and modifier are passed through unchanged.
 */
package app.templates2

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.resources2.StringRes
import app.template.DataBaseRepositoryInterface
import app.state.UiState
import app.template2.MyDesignViewModel
import app.model2.DetailedMediaItem

internal class DraftDesignsSection(
    private val state: State<UiState>,
    private val appState: AppState,
    private val navController: NavHostController,
    private val repository: DataBaseRepositoryInterface,
    private val viewModel: MyDesignViewModel,
    private val context: Context,
    private val modifier: Modifier
) {
    @Composable
    fun renderDraftDesigns(scope: LazyItemScope) {
        // Reading state.value during composition makes this block recompose whenever the state
        // changes.
        val uiState = state.value
        if (uiState is UiState.Loading) {
            return
        }

        if (uiState is UiState.Success) {
            // The cast checks only that the state is Success. The result must be a list of
            // DetailedMediaItem, or reading it fails.
            val list = (state.value as UiState.Success).result as List<DetailedMediaItem>
            if (list.isNotEmpty()) {
                // The view-all label is looked up during composition, so it follows the current
                // resources and configuration.
                designsSection(
                    appState = appState,
                    designType = "Draft Design",
                    navController = navController,
                    appDataBaseRepositoryInterface = repository,
                    stringResource = stringResource(StringRes.view_all),
                    designList = list,
                    myDesignsViewModel = viewModel,
                    context = context,
                    modifier = modifier,
                    showMenu = false
                )
            }
            return
        }

        val isError = uiState is UiState.Error
    }
}
