package app.template2

/**
 * No event carries a destination: NavigateBack leaves the screen, Idle does not.
 */
sealed class NavigationEvent {
    object Idle : NavigationEvent()
    object NavigateBack : NavigationEvent()
}
