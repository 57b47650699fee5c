/*
 * Single-method listener that receives the new TaskState on each change.
 */
package app.flow2;

public interface StateListener {
    void onStateChanged(TaskState state);
}
