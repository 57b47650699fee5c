/*
 * Shows a network-on message on the scaffold's snackbar host, then dismisses whatever the separate
 * Material 3 host is displaying.
 */
package app.templates2

import androidx.compose.material.ScaffoldState
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

class ShowNetworkOnSnackbar(
    private val scaffoldState: ScaffoldState,
    private val snackbarHost: SnackbarHostState
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // showSnackbar suspends until this message is dismissed or times out, so the dismiss below
        // runs only afterwards.
        scaffoldState.snackbarHostState.showSnackbar("Network is On")
        snackbarHost.currentSnackbarData?.dismiss()
    }
}
