/*
 * Operations AnimationPanelPresenter exposes to its owner to push mode, selection, value and lock
 * state, and to get the panel view.
 */
package app.animpanel;

import android.view.View;

public interface PanelView {
    void setUnlocked(boolean z);

    void setMode(AnimationMode animationMode, int[] iArr);

    AnimationMode getMode();

    void setModeValue(AnimationMode animationMode, float f);

    void updateModeValue(AnimationMode animationMode, float f);

    View getView();
}
