/*
 * Declares the panel view's operations: adding a content view and setting an opacity value.
 */
package app.veldevel;

import android.view.View;

public interface VeldeVelLayout {
    void addContent(View view);

    void setTextBgOpacity(int opacity);
}
