/*
 * Draws the trending templates block of a lazy list from a UI state. The trending section is shown
 * only for a non-empty success list, and nothing is drawn otherwise. Tapping a template builds a
 * template download route from the template's id, thumbnail file name and premium flag. View-all
 * navigates to the trending destination, and the FAB visibility state is passed through to the
 * inner section.
 */
package app.templates2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import app.navigation.Screen
import app.navigation.Route.TemplateDownloadRoute
import app.state.UiState
import com.torrolin.videoinvitationmaker.kotlincompose.network.TrendingTemplates

internal class TrendingSection(
    private val state: State<UiState>,
    private val fabVisible: State<Boolean>,
    private val navController: NavHostController,
    private val appState: AppState
) {
    private fun navigateToTemplateDownload(
        navController: NavHostController,
        template: TrendingTemplates
    ) {
        // The thumbnail's file name is the last segment of the thumbnail path, e.g. "cat/thumb.jpg"
        // gives "thumb.jpg". With no slash, the whole path is used.
        val thumbFileName = template.THUMB_SERVER_PATH.split("/").last()
        // Route segments are positional: template id, then thumbnail file name, then premium flag.
        navController.navigate(
            "templateDownload/${template.TEMPLATE_ID}/$thumbFileName/${template.IS_PREMIUM}"
        ) {
            configureNavOptions(this)
        }
    }

    private fun configureNavOptions(builder: NavOptionsBuilder) {
        // Before the new entry is pushed, the back stack is popped up to and including any
        // existing template download entry, saving its state, so repeated taps do not pile up
        // download screens.
        builder.popUpTo(TemplateDownloadRoute.route) { configurePopUpTo(this) }
        // launchSingleTop avoids a second copy when the download screen is already on top.
        builder.launchSingleTop = true
    }

    private fun configurePopUpTo(builder: PopUpToBuilder) {
        builder.inclusive = true
        builder.saveState = true
    }

    private fun navigateToTrending(appState: AppState, navController: NavHostController) {
        appState.navigateToTopLevelDestination(navController, Screen.TRENDING)
    }

    @Composable
    fun renderTrending(scope: LazyItemScope) {
        val uiState = state.value
        if (uiState is UiState.Loading) {
            return
        }

        if (uiState is UiState.Success) {
            // The result must be a list of TrendingTemplates. Its elements are checked only when
            // they are used.
            val list = (state.value as UiState.Success).result as List<TrendingTemplates>
            if (list.isNotEmpty()) {
                TrendingSection(
                    templates = list,
                    onTemplateClick = { template ->
                        navigateToTemplateDownload(navController, template)
                    },
                    onViewAllClick = { navigateToTrending(appState, navController) },
                    fabVisible = fabVisible
                )
            }
            return
        }

        val isError = uiState is UiState.Error
    }
}
