package lib.editor.core.listener;

import android.view.View;

/**
 * Told where a moved view's centre sits against the editor's centre guide lines: on the vertical
 * line (onCenterX), the horizontal one (onCenterY), both (onCenterXY) or neither (onOtherXY).
 */
public interface GuidelineListener {
    void onCenterX(View view);

    void onCenterY(View view);

    void onCenterXY(View view);

    void onOtherXY(View view);
}
