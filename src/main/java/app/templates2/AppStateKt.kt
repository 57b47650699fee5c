/*
 * Builds an AppState from a network monitor, a coroutine scope and a navigation controller,
 * defaulting the latter two to ones remembered in composition.
 */
package app.templates2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavHostController
import app.network.NetworkMonitor
import kotlinx.coroutines.CoroutineScope

/**
 * Default arguments are evaluated in the caller's composition, so a caller can supply its own
 * scope or controller.
 */
@Composable
fun rememberAppState(networkMonitor: NetworkMonitor,coroutineScope: CoroutineScope = rememberCoroutineScope(),navController: NavHostController = rememberNavController()) = AppState(navController, coroutineScope, networkMonitor)
