/*
 * Callbacks for a page panel's previous and next buttons.
 */
package panel;

public interface PagesBgNavigation {
    void onPrevPressed();

    void onNextPressed();
}
