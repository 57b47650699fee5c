/*
 * Operations OverlaysPanel uses to update selection, slider and apply button.
 */
package app.overlay;

interface OverlayPagesViewApi {
    void selectItem(int position, boolean scroll);
    void setSliderValue(float value);
    void setButtonSelected(boolean selected);
}
