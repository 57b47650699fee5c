package ratio.selection.ui.fragment;

/**
 * The ratio panel of ratio.chooser, telling its hosting screen (this package's
 * RatioSelectionListener) a ratio "W:H" or a size "width:height" (onCustomSizeSelected).
 */
public class ContentFragment extends ratio.chooser.ui.fragment.ContentFragment {

    @Override
    protected void selectRatio(String ratio) {
        ((RatioSelectionListener) getActivity()).onRatioSelected(ratio);
    }

    @Override
    protected void selectSize(String size) {
        ((RatioSelectionListener) getActivity()).onCustomSizeSelected(size);
    }
}
