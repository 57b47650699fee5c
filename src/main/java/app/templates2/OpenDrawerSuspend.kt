/*
 * Opens a Material 3 drawer from coroutine code; open() suspends until the animation ends.
 */
package app.templates2

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

class OpenDrawerSuspend(
    private val drawerState: DrawerState
) {
    suspend fun openDrawerSuspend(scope: CoroutineScope) {
        drawerState.open()
    }
}
