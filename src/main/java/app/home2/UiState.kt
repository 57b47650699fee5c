/*
 * Two screen states: loading with a message, or stable with a string.
 */
package app.home2

sealed class UiState {
    data class Loading(val message: String) : UiState()
    data class Stable(val a: String) : UiState()
}
