package app.template2

import android.os.Bundle

/**
 * Idle carries no destination; VideoSaved carries the extras of the finished export.
 */
sealed class NavigationEvent {
    object Idle : NavigationEvent()
    data class VideoSaved(val data: Bundle) : NavigationEvent()
}
