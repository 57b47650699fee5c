/*
 * Contract for a progress overlay that also shows a sticker fragment.
 */
package app.telrinex;

import app.resources.StickerManager;
import app.flow2.ItemsSource;

public interface LoadingOverlay {
    public void showDialog();

    public void dismissDialog();

    public void loadTemplate(StickerManager uManager, ItemsSource controller, boolean bServer);
}
