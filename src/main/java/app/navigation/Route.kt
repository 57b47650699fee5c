/*
 * Each navigation destination is a singleton subclass that holds its route pattern string. The
 * type and argument list are private, and every object here leaves them at StringRes.defaultType
 * and empty, so callers read only route.
 */
package app.navigation

import app.resources2.StringRes

// Navigation destinations; segments in braces are route arguments.
sealed class Route(
    val route: String,
    private val type: Int = StringRes.defaultType,
    private val arguments: List<String> = emptyList()
) {
    object AiRoute : Route("ai")

    object HomeRoute : Route("home")

    object AiTemplateScreenRoute : Route("aiTemplateScreen")

    /**
     * Takes one myDesignType argument, filled in when navigating.
     */
    object RecentRoute : Route("recent/{myDesignType}")
    object MyCreationsRoute : Route("my_creations")


    object TemplatePreviewRoute :
        Route("ai/templatePreview{templateId}/{templateUrl}/{isPremium}")

    object PersonalizeScreenRoute :
        Route("ai/personalizeScreen{templateId}/{templateUrl}/{isPremium}")

    /**
     * Shares templateId and templateUrl with the template routes, but its third argument is
     * fromServer, not isPremium.
     */
    object PremiumRoute :
        Route("premium/{templateId}/{templateUrl}/{fromServer}")

    object MainScreenRoute : Route("home/main_screen1/{search}")


    object TemplateDownloadRoute :
        Route("templateDownload/{templateId}/{templateUrl}/{isPremium}")

    object ArticleRoute : Route("article")

    object CategoriesRoute : Route(  "categories")

    object MainCategoryRoute :
        Route("home/main_category/{categoryName}/{search}")

    /**
     * Sits under the main category path and carries both category levels plus search.
     */
    object SubFilterScreenRoute :Route("home/main_category/subFilterScreen/{categoryName}/{subCategoryName}/{search}")

    object SubSubFilterScreenRoute : Route("subSubFilterScreen/{categoryName}/{subCategoryName}/{subSubCategoryName}/{search}")
    object TrendingRoute : Route("trending")

}
