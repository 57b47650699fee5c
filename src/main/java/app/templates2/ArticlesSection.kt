/*
 * Draws the articles block of a lazy list from a UI state. Nothing is drawn while loading or for
 * any state other than success. A non-empty success list is drawn as the articles section. A link
 * click opens the link through an outside view activity, and the view-all action moves the app to
 * the articles destination.
 */
package app.templates2

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import app.file.CrashLogger
import app.navigation.Screen
import app.state.UiState
import com.torrolin.videoinvitationmaker.kotlincompose.network.ArticleApiResponse

internal class ArticlesSection(
    private val state: State<UiState>,
    private val context: Context,
    private val appState: AppState,
    private val navController: NavHostController
) {
    private fun openLink(context: Context, link: String) {
        // Any failure to start the viewer, such as no app handling the link, is logged and
        // swallowed, so the click never crashes the screen.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            CrashLogger.logException(e, "Exception")
        }
    }

    private fun navigateToArticles(appState: AppState, navController: NavHostController) {
        appState.navigateToTopLevelDestination(navController, Screen.ARTICLES)
    }

    @Composable
    fun renderArticles(scope: LazyItemScope) {
        val uiState = state.value
        if (uiState is UiState.Loading) {
            return
        }

        if (uiState is UiState.Success) {
            // The result must be a list of ArticleApiResponse. An empty list draws nothing.
            val list = (state.value as UiState.Success).result as List<ArticleApiResponse>
            if (list.isNotEmpty()) {
                articlesSection(
                    articles = list,
                    onLinkClick = { link -> openLink(context, link) },
                    onViewAllClick = { navigateToArticles(appState, navController) }
                )
            }
            return
        }

        val isError = uiState is UiState.Error
    }
}
