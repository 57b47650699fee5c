package ratio.selection.ui.fragment;

/**
 * What the ratio selection tells its screen: a ratio picked ("W:H"), or a custom size in pixels
 * ("width:height").
 */
public interface RatioSelectionListener {
    void onRatioSelected(String ratio);

    void onCustomSizeSelected(String size);
}
