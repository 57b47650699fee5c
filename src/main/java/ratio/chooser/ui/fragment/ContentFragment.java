/*
 * Builds the ratio panel from RATIOS and the custom-size fields, and reports through selectRatio
 * and selectSize, which the ratio.selection subclass overrides to reach its own listener. The
 * hosting activity must implement RatioSelectionListener, or the casts in these two methods fail
 * when a button is tapped.
 */
package ratio.chooser.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrolin.videoinvitationmaker.R;

/**
 * The ratio panel: a button per ratio tells the hosting screen (a RatioSelectionListener) the
 * ratio "W:H"; a width and a height in pixels tell it the size "width:height" (onSizeSelected).
 * An empty or zero field sends nothing.
 */
public class ContentFragment extends Fragment {

    static final String[] RATIOS = {"1:1", "4:5", "9:16", "16:9"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ratio, container, false);
        LinearLayout ratioList = (LinearLayout) view.findViewById(R.id.ratio_list);
        // Each anonymous listener captures its own final ratio, so every button reports its own
        // text.
        for (final String ratio : RATIOS) {
            Button button = new Button(getActivity());
            button.setText(ratio);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRatio(ratio);
                }
            });
            // Each of the four buttons gets zero width and weight 1, so they share the list's
            // space equally.
            ratioList.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        final EditText widthText = (EditText) view.findViewById(R.id.edit_width);
        final EditText heightText = (EditText) view.findViewById(R.id.edit_height);
        view.findViewById(R.id.btn_custom_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String width = widthText.getText().toString().trim();
                String height = heightText.getText().toString().trim();
                try {
                    // The regex rejects signs, spaces inside the text and decimals before parsing.
                    // For example, "1080" and "1920" send "1080:1920", "0" fails the > 0 test, and
                    // "-5" fails the regex. The fields are trimmed first, so " 720 " counts as
                    // 720.
                    if (width.matches("[0-9]+") && height.matches("[0-9]+")
                            && Integer.parseInt(width) > 0 && Integer.parseInt(height) > 0) {
                        selectSize(width + ":" + height);
                    }
                } catch (NumberFormatException e) {
                    // a value too large for a size sends nothing
                }
            }
        });
        return view;
    }

    /**
     * Shown here as getActivity() cast to this package's RatioSelectionListener; the subclass
     * replaces the cast with its own interface.
     */
    protected void selectRatio(String ratio) {
        ((RatioSelectionListener) getActivity()).onRatioSelected(ratio);
    }

    protected void selectSize(String size) {
        ((RatioSelectionListener) getActivity()).onSizeSelected(size);
    }
}
