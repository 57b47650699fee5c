package pagesbg;

/**
 * What the text shadow presenter's colour palette (PagesBgPanelViewImpl) reports: a tapped
 * swatch's position and colour through onColorChanged.
 */
public interface PagesBgPanelEvents {
    void onColorChanged(int colorId, int color);

    void onAlphaChanged(int colorId, int alpha);

    void onProgressChanged(int colorId, int progress);

    void onCategorySelected(int colorId);
}
