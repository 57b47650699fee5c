package app.templates2

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import app.model2.DetailedMediaItem
import app.state.UiState
import app.template.DataBaseRepositoryInterface
import app.template2.MyDesignViewModel

/**
 * The designs of one type ("USER" or "Draft Design", the types MyDesignViewModel loads).
 */
@Composable
fun showHomeScreen(
    appState: AppState,
    databaseRepository: DataBaseRepositoryInterface,
    navHostController: NavHostController,
    myDesignsType: String,
    modifier: Modifier,
    isScrollingDown: MutableState<Boolean>,
    viewModel: MyDesignViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val isUser = myDesignsType == "USER"
    val state = (if (isUser) viewModel.userStateView else viewModel.draftStateView).collectAsState()
    val designs = ((state.value as? UiState.Success)?.result as? List<DetailedMediaItem>).orEmpty()
    LazyColumn(modifier = modifier) {
        item {
            if (isUser) UserDesignsItem(appState, navHostController, databaseRepository, designs, viewModel, context, modifier).Content(this)
            else DraftDesignItem(appState, navHostController, databaseRepository, designs, viewModel, context, modifier).Content(this)
        }
    }
}
