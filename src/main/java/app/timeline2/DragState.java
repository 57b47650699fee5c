package app.timeline2;

public enum DragState {
    IDLE,
    START,
    IN_PROGRESS,
    STOP
}
