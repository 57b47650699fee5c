package app.sticker.color;

import app.file.LayoutIds;
import app.file.ViewIds2;

import app.timeline2.DragState;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotro.openglpresenter.views.CustomSliderView;

import java.lang.ref.WeakReference;

/**
 * layout of the sticker color panel, comprising of a color picker container and two sliders
 */
public class StickerColorLayout extends RelativeLayout implements ColorPanel {

    // weak reference to avoid memory leaks
    private WeakReference contextRef;

    // private instance to interact outer world
    private WeakReference listenerRef;

    /**
     * Param constructor to initialize members in a sequence as required
     */
    public StickerColorLayout(Context context, ColorSliderListener colorSliderListener){
        // The context must be non-null, because it is used right away to get the inflater.
        super(context);

        // initialize context to weak reference
        this.contextRef = new WeakReference(context);

        // instantiate private listener to get our events in all scenarios
        this.listenerRef = new WeakReference<ColorSliderListener>(colorSliderListener);

        // get layoutInflater
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflate and attach our panel view to the parent layout which is our current custom view
        layoutInflater.inflate(LayoutIds.stickerColorPanel, this, true);

        // set listeners to our separate views which will reflect events specific to each
        ((CustomSliderView)this.findViewById(ViewIds2.hueSlider))
                .setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
                    // The drag state is passed on unchanged with the raw float value; rounding
                    // happens in the presenter.
                    @Override
                    public void onSliderChanged(float value, DragState dragState) {
                        // The listener is held weakly; if it is collected, slider changes still
                        // update the text.
                        if(listenerRef != null && listenerRef.get() != null) {
                            ((ColorSliderListener)listenerRef.get()).onHueProgress(value, dragState);
                        }
                        // Text is the value out of 360 as a rounded percent, so 270 shows 75 %.
                        setStickerHueProgressText(value);
                    }
                });

        ((CustomSliderView)this.findViewById(ViewIds2.opacitySlider))
                .setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
                    @Override
                    public void onSliderChanged(float value, DragState dragState) {
                        if(listenerRef != null && listenerRef.get() != null) {
                            ((ColorSliderListener)listenerRef.get()).onOpacityProgress(value, dragState);
                        }
                        // Opacity text is out of 255: 128 gives 50.2, shown as 50 %.
                        setStickerOpacityProgressText(value);
                    }
                });
    }

    /**
     * private method to set the hue progress on our seeker text
     */
    private void setStickerHueProgressText(float progress){
        ((TextView)this.findViewById(ViewIds2.hueProgressText))
                .setText(Math.round((progress/360) * 100) + " %");
    }

    /**
     * private method to set the opacity progress on our seeker text
     */
    private void setStickerOpacityProgressText(float progress){
        ((TextView)this.findViewById(ViewIds2.opacityProgressText)).setText(Math.round((progress/255) * 100) + " %");
    }

    /**
     * Override method of interface to add the picker view to the picker container
     */
    public void addPickerView(View view) {
        // relating view via its id and adding the passed view as child inside it
        ((ViewGroup)this.findViewById(ViewIds2.colorPickerContainer)).addView(view);
    }

    /**
     * method to set visibility of view passed as true or false
     */
    public void setFirstPanelVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden panel frees its layout space.
        findViewById(ViewIds2.firstPanel).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSecondPanelVisible(boolean visible) {
        // Independent of the first panel; both may be shown or hidden together.
        findViewById(ViewIds2.secondPanel).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * method to set the hue progress by giving progress value on our hue seek as well as the text attached to it
     * separately
     */
    public void setHue(float progress) {
        ((CustomSliderView)this.findViewById(ViewIds2.hueSlider)).setValue(progress);
        // The text is refreshed here directly, not through the slider listener.
        setStickerHueProgressText(progress);
    }

    /**
     * method to set the opacity progress by giving progress value on our seek as well as the text attached to it
     * separately
     */
    public void setOpacity(float progress) {
        ((CustomSliderView)this.findViewById(ViewIds2.opacitySlider)).setValue(progress);
        // Same as setHue: slider then text, both from the given value.
        setStickerOpacityProgressText(progress);
    }
}
