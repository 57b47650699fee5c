package pagesbg;

/**
 * What the colour palette (PagesBgPanelViewImpl) reports. The text shadow presenter takes a tapped
 * swatch's position and colour through onColorChanged; the page background presenter
 * (panel.PagesBgPanelPresenter) takes the same tap through onItemSwapped. Each listener overrides
 * the callbacks it uses; the others do nothing.
 */
public interface PagesBgPanelEvents {
    default void onColorChanged(int colorId, int color) {
    }

    default void onAlphaChanged(int colorId, int alpha) {
    }

    default void onProgressChanged(int colorId, int progress) {
    }

    default void onCategorySelected(int colorId) {
    }

    default void onItemMoved(int oldPosition, int newPosition) {
    }

    default void onItemSwapped(int position, int color) {
    }

    default void onItemRemoved(int newPosition, int oldPosition) {
    }

    default void onPageCountChanged(int totalPages) {
    }
}
