package app.selection;

import java.util.Set;

/**
 * Turns the ranges a SelectionTracker reports during a drag into selection updates on the
 * callback, and tells the listener when a drag selection starts and ends.
 */
public class SelectionManager {

    public interface SelectionCallback {
        Set getSelection();

        boolean isSelected(int index);

        /** from and to are inclusive; isLongPress marks the update made when the drag starts. */
        void updateSelection(int from, int to, boolean value, boolean isLongPress);
    }

    public interface SelectionListener {
        void onSelectionStarted(int index, boolean value);

        void onSelectionFinished(int index);
    }

    /** Simple: every item the drag passes over is selected, and items it leaves are deselected. */
    public enum SelectionStyle {
        Simple
    }

    private final SelectionCallback callback;
    private SelectionListener listener;
    private SelectionStyle mode = SelectionStyle.Simple;

    public SelectionManager(SelectionCallback callback) {
        this.callback = callback;
    }

    public SelectionManager setSelectionListener(SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public SelectionManager setMode(SelectionStyle mode) {
        this.mode = mode;
        return this;
    }

    void onSelectionStarted(int start) {
        boolean wasSelected = callback.isSelected(start);
        callback.updateSelection(start, start, true, true);
        if (listener != null) {
            listener.onSelectionStarted(start, wasSelected);
        }
    }

    void onSelectChange(int from, int to, boolean selected) {
        callback.updateSelection(from, to, selected, false);
    }

    void onSelectionFinished(int end) {
        if (listener != null) {
            listener.onSelectionFinished(end);
        }
    }
}
