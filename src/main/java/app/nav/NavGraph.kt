/*
 * Builds the app's Compose navigation graph, where one remembered controller hosts three routes
 * and starts at the template generator home screen. Each screen receives that same controller so
 * it can move to the other routes.
 */
package app.nav

import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.home2.EditorScreen
import app.home2.HomeScreen
import app.home2.TemplateScreen

@Composable
fun TemplateNavHost() {
    val navController = rememberNavController()
    NavHost(
        navController = navController,
        startDestination = "templateGenerator"
    ) {
        composable("templateGenerator") {
            HomeScreen(navController)
        }
        composable("template") {
            TemplateScreen(navController)
        }
        // Navigating to a path such as editor/abc fills the templateId placeholder, so
        // EditorScreen receives the string abc.
        composable(
            route = "editor/{templateId}",
            arguments = listOf(navArgument("templateId") { type = NavType.StringType })
        ) { backStackEntry ->
            // read the 'templateId' out of the NavBackStackEntry
            val templateId = backStackEntry.arguments?.getString("templateId")
            // pass to your screen
            EditorScreen(navController, templateId!!)
        }
    }
}
