package ratio.chooser.ui.fragment;

/**
 * What the ratio chooser tells its screen: a ratio picked ("W:H"), or a size in pixels ("H:W").
 */
public interface RatioSelectionListener {
    void onRatioSelected(String ratio);

    void onSizeSelected(String size);
}
