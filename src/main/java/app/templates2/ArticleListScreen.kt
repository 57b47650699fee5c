package app.templates2

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import app.file.CrashLogger
import app.state.UiState
import app.template2.ArticlesViewModel
import com.torrolin.videoinvitationmaker.kotlincompose.network.ArticleApiResponse

/**
 * All articles; a tap opens the article's link outside the app.
 */
@Composable
fun ArticleListScreen(
    navHostController: NavHostController,
    modifier: Modifier,
    isScrollingDown: MutableState<Boolean>,
    viewModel: ArticlesViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val state = viewModel.articles.collectAsState()
    val articles = ((state.value as? UiState.Success)?.result as? List<ArticleApiResponse>).orEmpty()
    val itemContent = ArticleItemContent(articles) { link ->
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            CrashLogger.logException(e, "Exception")
        }
    }
    LazyColumn(modifier = modifier) {
        items(articles.size) { index -> itemContent.invoke(this, index) }
    }
}
