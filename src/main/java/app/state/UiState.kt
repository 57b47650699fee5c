/*
 * Models screen states: loading with progress, success with a result, an error message, or stable.
 */
package app.state

sealed class UiState {
    data class Loading(val percent: Int, val message: String) : UiState()
    data class Success(val result: Any?) : UiState()
    data class Error(val exception: String, var isNetworkAvailable: Boolean = true) : UiState()
    data class Stable(private val a: String) : UiState()
}
