/*
 * Collects the view model's article state and redraws below the top bar whenever it changes. It
 * shows the loaded list, an error row, or a spinner for any other state. Each row is drawn by
 * ArticleItemContent with a callback that opens the tapped link.
 */
package app.templates2

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import app.dialog2.SearchComponents
import app.file.CrashLogger
import app.network.NetworkUtils
import app.resources2.StringRes
import app.state.UiState
import app.template2.ArticlesViewModel
import com.torrolin.videoinvitationmaker.kotlincompose.network.ArticleApiResponse

/**
 * All articles under a top bar; a tap opens the article's link outside the app.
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
    Column(modifier = modifier) {
        // The back action navigates up; isScrollingDown is handed to the bar unchanged.
        SearchComponents.topBar(stringResource(StringRes.articles_title), { navHostController.navigateUp() }, isScrollingDown)
        when (val status = state.value) {
            is UiState.Success -> {
                // Unchecked cast: the success result is taken to hold a list of articles.
                val articles = status.result as List<ArticleApiResponse>
                val itemContent = ArticleItemContent(articles) { link ->
                    try {
                        // If no installed app can view the link, startActivity throws; the catch
                        // logs the error instead of crashing the screen.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    } catch (e: Exception) {
                        CrashLogger.logException(e, "Exception")
                    }
                }
                LazyColumn {
                    // One list item per article, drawn by the same kind of content builder as the
                    // home row.
                    items(articles.size) { index -> itemContent.invoke(this, index) }
                }
            }
            is UiState.Error -> ReportErrorRow(
                modifier = Modifier.fillMaxSize(),
                report = { NetworkUtils.showToast(status.exception, context) },
                retry = { viewModel.loadArticles() }
            )
            else -> LoadingIndicator()
        }
    }
}
