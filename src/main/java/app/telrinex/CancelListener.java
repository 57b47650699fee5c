/*
 * Single-method callback fired when the user asks to cancel.
 */
package app.telrinex;

public interface CancelListener {
    public void onCancel();
}
