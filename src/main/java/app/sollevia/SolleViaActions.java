/*
 * Button-tap callbacks that TimelineLayout raises and SolleViaPresenter implements.
 */
package app.sollevia;

public interface SolleViaActions {
    void onLeftClick();
    void onRightClick();
}
