package app.template2

/**
 * Idle is the only event, so no event carries a destination.
 */
sealed class NavigationEvent {
    object Idle : NavigationEvent()
}
