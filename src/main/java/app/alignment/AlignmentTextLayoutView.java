/*
 * Inflates the text alignment panel and wires its three alignment buttons, case button and three
 * sliders, so user input reaches an AlignmentTextLayoutListener that is held weakly. The
 * AlignmentTextLayout setters push state back into the same widgets. Events go from the widget
 * listeners out to the listener, and state comes in from a presenter through the setters. Both
 * spacing sliders refresh a percentage label, whether they are dragged or set from outside;
 * font-size changes update no label here. Every method finds its widgets with findViewById each
 * time, so the inflation in initLayout, run by the constructor, must come first.
 */
package app.alignment;

import app.file.LayoutIds;
import app.file.StringIds;
import app.file.ViewIds2;
import app.timeline2.DragState;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.fennotro.openglpresenter.views.CustomImageRoundedBgButton;
import com.fennotro.openglpresenter.views.CustomSliderView;

import java.lang.ref.WeakReference;

public class AlignmentTextLayoutView extends RelativeLayout implements AlignmentTextLayout {
    /**
     * Held weakly so this view does not keep its listener alive. Every callback checks get() for
     * null and drops the event once the listener has been collected.
     */
    private WeakReference listener;

    public AlignmentTextLayoutView(Context context, AlignmentTextLayoutListener alignmentTextLayoutViewListener) {
        super(context);
        // A null listener is accepted here. get() then returns null, so every user event is
        // dropped.
        this.listener = new WeakReference(alignmentTextLayoutViewListener);
        // Inflating inside the constructor means the setters' findViewById lookups succeed as soon
        // as construction returns.
        initLayout(context);
    }


    /**
     * Shows the slider value as a percentage of 2. For example, 1.0 gives 1.0 / 2 * 100 = 50,
     * shown as "50 %", and 0.25 gives 12.5, which Math.round turns into 13.
     */
    private void setTextLetterSpacingProgressText(float progressValue) {
        ((TextView) findViewById(ViewIds2.letter_spacing_value)).setText(String.valueOf(Math.round((progressValue / 2f) * 100)) + " %");
    }

    /**
     * Shows how far the value is from 1 as a percentage, so values below 1 are negative. For
     * example, 1.5 gives (1.5 - 1) * 100 = 50, shown as "50 %", and 0.5 gives "-50 %".
     */
    private void setTextLineSpacingProgressText(float progressValue) {
        ((TextView) findViewById(ViewIds2.line_spacing_value)).setText(String.valueOf(Math.round((progressValue - 1) * 100)) + " %");
    }

    /**
     * Fills the parent and centers its children, then inflates with attachToRoot true, so the
     * inflated widgets become direct children of this view before any listener is attached to
     * them.
     */
    public void initLayout(Context context) {
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.alignment_text_layout, this, true);
        findViewById(ViewIds2.align_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && listener.get() != null) {
                    // Fires only when this button is not already selected, so tapping the current
                    // alignment sends nothing. The click never changes the selection itself, so
                    // the highlight moves only when setTextAlignment is called back.
                    if (!((CustomImageRoundedBgButton) findViewById(ViewIds2.align_left_button)).isSelected()) {
                        ((AlignmentTextLayoutListener) listener.get()).onTextAlignmentClicked(app.alignment.TextAlignment.LEFT);
                    }
                }
            }
        });

        findViewById(ViewIds2.align_center_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && listener.get() != null) {
                    if (!((CustomImageRoundedBgButton) findViewById(ViewIds2.align_center_button)).isSelected()) {
                        ((AlignmentTextLayoutListener) listener.get()).onTextAlignmentClicked(app.alignment.TextAlignment.CENTER);
                    }
                }
            }
        });

        findViewById(ViewIds2.align_right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && listener.get() != null) {
                    if (!((CustomImageRoundedBgButton) findViewById(ViewIds2.align_right_button)).isSelected()) {
                        ((AlignmentTextLayoutListener) listener.get()).onTextAlignmentClicked(app.alignment.TextAlignment.RIGHT);
                    }
                }
            }
        });

        // Forwards every tap with no state check. The button label changes only through
        // setCaseButtonState.
        findViewById(ViewIds2.case_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && listener.get() != null) {
                    ((AlignmentTextLayoutListener) listener.get()).onCaseButtonClicked();
                }
            }
        });

        ((CustomSliderView) findViewById(ViewIds2.line_spacing_slider)).setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
            @Override
            public void onSliderChanged(float progress, DragState dragState) {
                if (listener != null && listener.get() != null) {
                    ((AlignmentTextLayoutListener) listener.get()).onLineSpacingChanged(progress, dragState);
                    // The label is refreshed after the listener call and only while a live
                    // listener exists, so with no listener a drag leaves the label stale.
                    setTextLineSpacingProgressText(progress);
                }
            }
        });

        ((CustomSliderView) findViewById(ViewIds2.letter_spacing_slider)).setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
            @Override
            public void onSliderChanged(float progress, DragState dragState) {
                if (listener != null && listener.get() != null) {
                    ((AlignmentTextLayoutListener) listener.get()).onLetterSpacingChanged(progress, dragState);
                    setTextLetterSpacingProgressText(progress);
                }
            }
        });

        ((CustomSliderView) findViewById(ViewIds2.font_size_slider)).setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
            @Override
            public void onSliderChanged(float progress, DragState dragState) {
                // Font-size moves are forwarded only; no label is updated here.
                if (listener != null && listener.get() != null) {
                    ((AlignmentTextLayoutListener) listener.get()).onFontSizeChanged(progress, dragState);
                }
            }
        });
    }

    /**
     * Chooses one of two string resources by the flag. setText with an int argument resolves it as
     * a resource id.
     */
    @Override
    public void setCaseButtonState(boolean isCharDrawnAsCapsState) {
        ((TextView) findViewById(ViewIds2.case_button)).setText(isCharDrawnAsCapsState ? StringIds.case_caps_on : StringIds.case_caps_off);
    }

    @Override
    public void setFontSizeProgressValue(float progress) {
        Slider slider = findViewById(ViewIds2.font_size_slider);
        // Values outside the slider's range are ignored and the slider keeps its current value.
        if (progress >= slider.getValueFrom() && progress <= slider.getValueTo()) {
            // The value is rounded to a whole number before it is applied; for example, 24.6
            // becomes 25.
            slider.setValue((float) Math.round(progress));
        }
    }

    @Override
    public void setLetterSpacingProgressValue(float progress) {
        ((Slider) findViewById(ViewIds2.letter_spacing_slider)).setValue(progress);
        // Refreshing the label directly keeps it in step with the slider even when no listener is
        // attached.
        setTextLetterSpacingProgressText(progress);
    }

    @Override
    public void setLineSpacingProgressValue(float progress) {
        ((Slider) findViewById(ViewIds2.line_spacing_slider)).setValue(progress);
        setTextLineSpacingProgressText(progress);
    }


    // Named in full here: inside a View subclass, TextAlignment means View's own annotation of that name.
    @Override
    public void setTextAlignment(app.alignment.TextAlignment textAlignment) {
        ((CustomImageRoundedBgButton) findViewById(ViewIds2.align_left_button)).setViewSelected(textAlignment.equals(app.alignment.TextAlignment.LEFT));
        ((CustomImageRoundedBgButton) findViewById(ViewIds2.align_center_button)).setViewSelected(textAlignment.equals(app.alignment.TextAlignment.CENTER));
        ((CustomImageRoundedBgButton) findViewById(ViewIds2.align_right_button)).setViewSelected(textAlignment.equals(app.alignment.TextAlignment.RIGHT));
    }
}
