package app.templates2

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.resources2.StringRes
import app.template2.MyDesignViewModel
import app.template.DataBaseRepositoryInterface
import app.model2.DetailedMediaItem

internal class DraftDesignItem(
    private val appState: AppState,
    private val navController: NavHostController,
    private val databaseRepository: DataBaseRepositoryInterface,
    private val designs: List<DetailedMediaItem>,
    private val viewModel: MyDesignViewModel,
    private val context: Context,
    private val modifier: Modifier,
) {
    @Composable
    fun Content(it: LazyItemScope) {
        // Passes the "Draft Design" type and the draft title to designsSection. The title is
        // resolved here because stringResource works only during composition.
        designsSection(appState, "Draft Design", navController, databaseRepository, stringResource(StringRes.draft_designs), designs, viewModel, context, modifier)
    }
}
