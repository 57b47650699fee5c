package app.request;

/**
 * Defines the possible statuses of a selection attempt.
 */
public enum SelectionStatus {
    /**
     * Appending constants keeps existing ordinals; reordering them changes every later ordinal.
     */
    SUCCESSFUL,
    REREGISTER,
    CANCELLED,
    ALREADY_SELECTED
}
