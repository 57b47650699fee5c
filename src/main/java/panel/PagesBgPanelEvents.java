package panel;

/**
 * What the text colour presenter's colour palette (PagesBgPanelViewImpl) reports. A tap on a
 * swatch is reported as onShadowChanged with the swatch's position and colour (the presenter
 * forwards it with its own colour id, as the shadow panel's palette reports a colour through its
 * colour-id callback).
 */
public interface PagesBgPanelEvents {
    void onColorSelected(int color);

    void onOpacityChanged(int type, int value);

    void onShadowChanged(int type, int value);

    void onAlphaChanged(int type, int value);
}
