/*
 * Shows one category as a header plus a horizontal row of template thumbnails.
 * TemplatesByCategoryView gets a TemplateListViewModel keyed by the category name and collects its
 * template list and subscription flag as Compose State. It hands both State objects to
 * populateTemplateRow, which adds one TemplateItemCard per template to the LazyRow. Tapping a card
 * navigates to a templateDownload route built from the template's id, thumbnail file name and
 * premium flag. The "view all" link instead writes the category into AppState and switches to the
 * category search screen.
 */
package app.templates2

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.repository.BillingRepository
import app.dialog2.SearchComponents
import app.navigation.AppNavGraph
import app.navigation.Route
import app.navigation.Screen
import app.resources2.DimenRes
import app.resources2.StringRes
import app.template.DataBaseRepositoryInterface
import app.template2.TemplateListViewModel
import app.theme.AppTypography
import app.viewmodel.factory.CategoryViewModelFactory
import com.torrolin.videoinvitationmaker.kotlincompose.network.CategoryMaster
import com.torrolin.videoinvitationmaker.kotlincompose.network.TemplateAI

/**
 * Draws one template thumbnail through SearchComponents.imageCard. The template counts as premium
 * only when IS_PREMIUM is exactly "1". Reading isPremiumAvailable.value inside this composable
 * makes the card recompose when the subscription state changes.
 */
@Composable
fun TemplateItemCard(
  dataBaseRepositoryInterface: DataBaseRepositoryInterface,
  template: TemplateAI,
  isPremiumAvailable: State<Boolean>,
  onItemClick: (TemplateAI) -> Unit
) {
  SearchComponents.imageCard(
    template.THUMB_SERVER_PATH,
    template.IS_PREMIUM == "1",
    isPremiumAvailable.value,
    onClick = { onItemClick(template) },
    modifier = Modifier.padding(end = 10.dp),
    showCaption = false,
    isTemplateId = ""
  )
}

@Composable
fun TemplatesByCategoryView(
  appState: AppState,
  categoryMaster: CategoryMaster,
  dataBaseRepositoryInterface: DataBaseRepositoryInterface,
  navHostController: NavHostController,
  billingRepositoryInterface: BillingRepository
) {
  Log.i("Ui_Logs_Count", "Inside the TemplatesByCategoryView " + categoryMaster)
  val context = LocalContext.current
  // The key is the category name, so each category in the same ViewModelStoreOwner gets its own
  // TemplateListViewModel. Two rows with the same name would share one instance, and with it one
  // template list.
  val viewModel: TemplateListViewModel =
    viewModel(
      key = categoryMaster.categoryName,
      factory = CategoryViewModelFactory(
        context,
        dataBaseRepositoryInterface,
        categoryMaster.categoryName,
        billingRepositoryInterface
      )
    )

  val uiTemplates = viewModel.templates.collectAsState()
  // Holds false until subscriptionState first emits, so every card is drawn with
  // isPremiumAvailable false until then.
  val isSubscribed = viewModel.subscriptionState.collectAsState(false)
  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically
    ) {
      Text(
        categoryMaster.categoryName,
        color = MaterialTheme.colorScheme.onSecondary,
        style = MaterialTheme.typography.headlineMedium
      )
      Text(
        text = stringResource(StringRes.view_all),
        modifier = Modifier.clickable {
          // Both AppState fields are assigned before the navigation call, so during that call they
          // hold this category and an empty query.
          appState.categoryName = categoryMaster.categoryName
          appState.searchQuery = ""
          appState.navigateToTopLevelDestination(
            navHostController,
            Screen.TEMPLATE_BY_MAIN_CATEGORY_WITH_SEARCH
          )
        },
        color = MaterialTheme.colorScheme.onSecondary,
        fontSize = 14.sp,
        fontFamily = AppTypography.defaultFontFamily,
        fontWeight = FontWeight.W400
      )
    }
    LazyRow(
      Modifier
        .height(dimensionResource(DimenRes.template_row_height))
        .padding(start = 16.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      // The LazyRow receiver is passed explicitly as `this` because populateTemplateRow is a plain
      // function, not a LazyListScope extension.
      populateTemplateRow(
        uiTemplates,
        navHostController,
        dataBaseRepositoryInterface,
        isSubscribed,
        this
      )
    }
  }

}


/**
 * Reads the list once each time the row content runs and adds one item per template. An empty list
 * adds no items, and the header still shows.
 */
fun populateTemplateRow(
  templatesByCategory: State<List<TemplateAI>>,
  navHostController: NavHostController,
  dataBaseRepositoryInterface: DataBaseRepositoryInterface,
  isSubscribed: State<Boolean>,
  lazyListScope: LazyListScope
) {
  val templates = templatesByCategory.value
  lazyListScope.items(templates) { templateAi ->
    val currentRoute = AppNavGraph.currentRoute(navHostController)
    TemplateItemCard(
      dataBaseRepositoryInterface,
      templateAi,
      isSubscribed
    ) {
      // The id is compared as text, not as a number. For example, "12" > "-1" holds because '1'
      // sorts after '-'. The second check stops the download screen from being opened while it is
      // already the current route.
      if (it.TEMPLATE_ID.toString() > "-1" && currentRoute != Route.TemplateDownloadRoute.route) {
        // The last path segment of the thumbnail is passed on as the file name
        val thumb = it.THUMB_SERVER_PATH.split("/").last()
        // With id 12, thumbnail "c.png" and IS_PREMIUM "1", the route is
        // "templateDownload/12/c.png/1".
        navHostController.navigate(
          "templateDownload/" + it.TEMPLATE_ID + "/" + thumb + "/" + it.IS_PREMIUM
        ) {
          // Pops the back stack up to and including any existing download entry, saving its state.
          // launchSingleTop then keeps a second copy from being stacked on top.
          popUpTo(Route.TemplateDownloadRoute.route) {
            inclusive = true
            saveState = true
          }
          launchSingleTop = true
        }
      }
    }
  }
}
