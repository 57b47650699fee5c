/*
 * Closes the stored drawer when invoked, suspending until the drawer is closed.
 */
package app.templates2

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

class CloseDrawerOnTap(private val drawerState: DrawerState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
