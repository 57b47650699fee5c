/*
 * Builds the animation panel view: three mode buttons, a horizontal list of options, a horizontal
 * list of effects for the selected option, a value slider and a reset button. Clicks on the mode
 * buttons, slider moves, reset clicks and effect-row clicks go out through a weakly held
 * PanelViewListener. Option clicks are handled here by moving both lists to the new option. The
 * presenter drives the view back through the PanelUi methods, and both adapters read the same
 * AnimationDataSource.
 */
package app.animpanel;

import app.file.DrawableIds;
import app.file.LayoutIds;
import app.file.MediaFileUtils;
import app.file.StringIds;
import app.file.ViewIds2;
import app.timeline2.DragState;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.fennotro.openglpresenter.views.CustomSliderView;
import com.fennotro.openglpresenter.views.CustomTextRoundedBgButton;

import java.lang.ref.WeakReference;

class AnimationPanel extends LinearLayout implements PanelUi, TextOptionAdapter.OptionClickListener, IndexListener {

    float progress = 0;

    private RecyclerView inList;

    private RecyclerView effectList;

    private Slider sliderView;

    private RelativeLayout sliderContainer;

    private ImageView iconView;

    private TextView valueText;

    private TextView sizeText;

    private TextOptionAdapter optionAdapter;

    private EffectAdapter effectAdapter;
    /**
     * Held weakly, so the panel does not keep its listener or data source alive; each use checks
     * get() and skips the call when it returns null.
     */
    private final WeakReference listenerRef;
    private final WeakReference dataRef;
    private CustomTextRoundedBgButton inButton;
    private CustomTextRoundedBgButton outButton;
    private CustomTextRoundedBgButton loopButton;


    public AnimationPanel(Context context, AnimationDataSource dataAccessInterface, PanelViewListener animationPanelViewListener) {
        super(context);

        if (context == null) {
            throw new RuntimeException("Context can't be null");
        }

        if (dataAccessInterface == null) {
            throw new RuntimeException("dataAccessInterface can't be null");
        }

        if (animationPanelViewListener == null) {
            throw new RuntimeException("animationPanelViewListener can't be null");
        }

        // Both adapters share the data source; the effect list starts in IN mode at the option
        // adapter's starting index, which is -1 until something is selected.
        optionAdapter = new TextOptionAdapter(dataAccessInterface, this);
        effectAdapter = new EffectAdapter(AnimationMode.IN, optionAdapter.getSelectedIndex(), dataAccessInterface, this);
        listenerRef = new WeakReference(animationPanelViewListener);
        dataRef = new WeakReference(dataAccessInterface);
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout straight into this LinearLayout, so the findViewById calls below
        // search the panel's own children.
        inflater.inflate(LayoutIds.animationPanel, this);


        inButton = (CustomTextRoundedBgButton)findViewById(ViewIds2.inButton);
        outButton = (CustomTextRoundedBgButton) findViewById(ViewIds2.outButton);
        loopButton = (CustomTextRoundedBgButton) findViewById(ViewIds2.loopButton);

        inList = (RecyclerView)findViewById(ViewIds2.optionList);
        effectList = (RecyclerView)findViewById(ViewIds2.effectList);
        sliderContainer = (RelativeLayout) findViewById(ViewIds2.sliderContainer);
        sliderView = (Slider)findViewById(ViewIds2.slider);
        valueText = (TextView)findViewById(ViewIds2.valueText);
        sizeText = (TextView)findViewById(ViewIds2.sizeText);
        iconView = (ImageView)findViewById(ViewIds2.lockIcon);

        // Both lists scroll horizontally and are not reversed.
        inList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        effectList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        inList.setAdapter(optionAdapter);
        effectList.setAdapter(effectAdapter);

        // Mode buttons only report the requested mode; the selected-button look changes when the
        // presenter calls setMode back.
        inButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listenerRef.get() != null){
                    ((PanelViewListener)listenerRef.get()).onModeChanged(AnimationMode.IN);
                }

            }
        });

        outButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listenerRef.get() != null){
                    ((PanelViewListener)listenerRef.get()).onModeChanged(AnimationMode.OUT);
                }

            }
        });

        loopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listenerRef.get() != null){
                    ((PanelViewListener)listenerRef.get()).onModeChanged(AnimationMode.LOOP);
                }

            }
        });

        ((CustomSliderView)sliderView).setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
            @Override
            public void onSliderChanged(float progress, DragState dragState) {
                // The label is updated before forwarding, so it follows the thumb during a drag
                // even when no listener is left.
                showValue(progress);
                if(listenerRef.get() != null){
                    ((PanelViewListener)listenerRef.get()).onValueChanged(progress, dragState);
                }
            }
        });


        findViewById(ViewIds2.resetButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listenerRef.get() != null) {
                    // The tag is true while setPanelEnabled(false) shows the button as selected,
                    // so clicks then do nothing; a click while enabled sets the tag to true at
                    // once, so repeated clicks report index 1 only once until setPanelEnabled sets
                    // the tag to false again.
                    if((Boolean)view.getTag() == false) {
                        view.setTag(true);
                        ((PanelViewListener)listenerRef.get()).onIndexSelected(1);
                    }
                }
            }
        });

    }

    private void smoothScrollTo(final RecyclerView list, final int position){
        // Posting defers the scroll to the view's message queue instead of scrolling inside the
        // caller, which in this class has just changed the adapter's data.
        list.post(new Runnable() {
            @Override
            public void run() {
                list.smoothScrollToPosition(position);
            }
        });
    }


    private void showValue(float value){
        if(getContext() != null){
            // Formats to one decimal place followed by a space and the unit string, so 2.5 becomes
            // "2.5 " plus the unit text; String.format uses the default locale, so the decimal
            // separator follows it.
            String text =  String.format( "%.1f", value) + " " + getContext().getResources().getString(StringIds.valueUnit);
            valueText.setText(text);
        }
    }

    @Override
    public void setPanelEnabled(boolean enabled) {
        // Disabling hides the slider area with INVISIBLE, so it keeps its layout space, and shows
        // the reset button as the selected choice; the reset label is bold only in that disabled
        // state.
        sliderView.setEnabled(enabled);
        sliderContainer.setVisibility(enabled ? VISIBLE : INVISIBLE);
        findViewById(ViewIds2.resetButton).setBackgroundResource(enabled ? DrawableIds.resetButtonBackground : DrawableIds.selectedBackground);
        // the tag marks the button as already selected, so clicks on it are ignored
        findViewById(ViewIds2.resetButton).setTag(!enabled);
        if(enabled){
            ((TextView)findViewById(ViewIds2.resetButtonText)).setTypeface(MediaFileUtils.getDefaultTypeface(getContext()));
        } else {
            ((TextView)findViewById(ViewIds2.resetButtonText)).setTypeface(MediaFileUtils.getDefaultTypeface(getContext()), Typeface.BOLD);
        }

    }

    @Override
    public void setLocked(boolean locked) {
        ((CustomSliderView)sliderView).setSliderEnabled(!locked);
        iconView.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
        if(locked){
            sizeText.setBackgroundResource(DrawableIds.lockedLabelBackground);
            int paddingH = MediaFileUtils.dpToPx(getContext(), 16f);
            int paddingV = MediaFileUtils.dpToPx(getContext(), 2f);
            sizeText.setPadding(paddingH, paddingV, paddingH, paddingV);
        } else {
            sizeText.setBackgroundResource(0);
            sizeText.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setMode(AnimationMode mode) {
        // The button matching the mode is selected and the other two are cleared.
        inButton.setViewSelected(mode == AnimationMode.IN);
        outButton.setViewSelected(mode == AnimationMode.OUT);
        loopButton.setViewSelected(mode == AnimationMode.LOOP);
    }

    @Override
    public void onOptionClick(AnimationMode optionType, int index) {
        // Selecting an option only moves the lists; nothing is sent to the listener until an
        // effect row or the reset button is clicked.
        optionAdapter.setSelectedIndex(index);
        optionAdapter.notifyDataSetChanged();
        effectAdapter.setMode(optionType);
        effectAdapter.setSelectedIndex(index);
        effectAdapter.notifyDataSetChanged();
        if(dataRef != null && dataRef.get() != null){
            int [] indices = ((AnimationDataSource)dataRef.get()).getIndices(optionType);
            // If the clicked option is the data source's current option, scroll to its saved
            // effect, otherwise to the first effect. With indices {2, 4}, clicking option 2
            // scrolls to effect 4 and clicking option 3 scrolls to 0; with {2, -1}, clicking
            // option 2 gives -1 and no scroll.
            int effectIndex = indices[0] == index ? indices[1] : 0;
            if(effectIndex >= 0){
                smoothScrollTo(effectList, effectIndex);
            }

        }
    }

    @Override
    public void setValue(float value) {
        // Passed through MediaFileUtils.roundToHalf before both the slider and the label get it,
        // so the two show the same number.
        value = (float)MediaFileUtils.roundToHalf(value);
        sliderView.setValue(value);
        showValue(value);
    }

    @Override
    public void updateIndices(AnimationMode mode, int[] indices, boolean render) {

        // indices holds the option index first and the effect index second; the effect list is
        // pointed at that option before either list scrolls.
        optionAdapter.setMode(mode);
        optionAdapter.setSelectedIndex(indices[0]);
        optionAdapter.notifyDataSetChanged();

        effectAdapter.setMode(mode);
        effectAdapter.setSelectedIndex(indices[0]);
        effectAdapter.notifyDataSetChanged();

        // A negative index means nothing to show there, so that list is not scrolled; with {0, -1}
        // only the option list moves, to position 0.
        if(indices[0] >= 0) {
            smoothScrollTo(inList, indices[0]);
        }

        if(indices[1] >= 0) {
            smoothScrollTo(effectList, indices[1]);
        }
    }

    @Override
    public void onIndexSelected(int i) {
        // Effect rows report through this method, and the index is passed on unchanged.
        if (listenerRef != null && listenerRef.get() != null) {
            ((PanelViewListener)listenerRef.get()).onIndexSelected(i);
        }
    }
}
