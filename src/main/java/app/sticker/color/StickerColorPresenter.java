package app.sticker.color;

import app.timeline2.DragState;

import app.colorpicker.PagesBgPanelEvents;
import app.colorpicker.PagesBgPanelView;
import app.colorpicker.PagesBgPanelViewImpl;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * presenter of the sticker color panel
 */

public class StickerColorPresenter implements StickerColorView, ColorSliderListener {

    // context reference instance
    private WeakReference contextRef;

    // the panel view holding the color picker and the hue and opacity sliders
    private ColorPanel panel;

    // our listener to interact with outer world
    private WeakReference listenerRef;

    // Color picker instance
    private PagesBgPanelView colorPicker;

    // Color picker listener
    private PagesBgPanelEvents pickerListener;


    /**
     * Parameterized constructor to construct the presenter and our view in it by given parameters
     * @param context instance of context
     * @param stickerColorHuePresenterListener our listener instance to get updated events
     */
    public StickerColorPresenter(Context context, StickerColorListener stickerColorHuePresenterListener) {
        // If context is null throw runtime exception
        if (context != null) {
            // initialize context to weak references
            contextRef = new WeakReference<Context>(context);
        } else {
            // else throw runtime exception of no context
            throw new RuntimeException("Context should not be null");
        }

        // if listener is not null
        if (stickerColorHuePresenterListener != null) {
            // initialize listener to weak reference
            listenerRef = new WeakReference<StickerColorListener>(stickerColorHuePresenterListener);
        } else {
            // else throw runtime exception
            throw new RuntimeException("stickerColorHuePresenterListener should not be null");
        }


        // create a new instance of our panel layout which inherits relativeLayout
        // hence initializing the instance here
        panel = new StickerColorLayout((Context)contextRef.get(), this);

        // create color private instance of color picker custom listener
        // in which we get our color changes at each level (i.e brightness, saturation, alpha)
        // and pass this value to our listener
        pickerListener = new PagesBgPanelEvents() {

            // The picker's color argument is dropped; only the changed component value reaches the
            // listener.
            @Override
            public void onBrightnessChanged(int color, int brightness) {
                // The listener is only weakly held, so events are silently dropped once it has
                // been collected.
                if(listenerRef.get() != null) {
                    ((StickerColorListener) listenerRef.get()).onBrightnessChanged(brightness);
                }
            }

            // Picker alpha goes to onAlphaChanged, separate from the opacity slider's
            // onOpacityProgress.
            @Override
            public void onAlphaChanged(int color, int alpha) {
                if(listenerRef.get() != null) {
                    ((StickerColorListener) listenerRef.get()).onAlphaChanged(alpha);
                }
            }

            @Override
            public void onSaturationChanged(int color, int saturation) {
                if(listenerRef.get() != null) {
                    ((StickerColorListener) listenerRef.get()).onSaturationChanged(saturation);
                }
            }

            // Cancel is forwarded without the color the picker reports.
            @Override
            public void onCancel(int color) {
                if(listenerRef.get() != null) {
                    ((StickerColorListener) listenerRef.get()).onCancel();
                }
            }
        };

        // construct the color picker view which is added to the main panel view below
        colorPicker = new PagesBgPanelViewImpl((Context)contextRef.get(), pickerListener);

        // set color picker visibility true
        colorPicker.setPanelVisible(true);

        // add our color picker instance as single child instance in the panel's picker container
        panel.addPickerView(colorPicker.getView());
    }

    /**
     * method to initialize all values to panel instance by giving passed list of params at the very start
     */
    public void bind(ArrayList colors, int selectedColor, float hueProgress, float opacity, boolean showFirstPanel, boolean showSecondPanel){
        // Picker colors are set first; hue and opacity go only to the panel sliders, whose setters
        // also refresh their percentage texts.
        colorPicker.setColors(selectedColor, colors, 0);
        panel.setHue(hueProgress);
        panel.setOpacity(opacity);

        // set visibility of first and second panel separately as per passed flag
        panel.setFirstPanelVisible(showFirstPanel);
        // Hidden panels use GONE, so they take no layout space.
        panel.setSecondPanelVisible(showSecondPanel);
    }

    /**
     * override method of our custom interface to get opacity progress changes and send this progress
     * with further updation to outer world with our main listener member
     * @param progress progress of opacity ranging from 0 to 255
     * @param state drag state as told by user
     */
    @Override
    public void onOpacityProgress(float progress, DragState state) {
        // Rounds the slider value; for example 127.5 becomes 128, since Math.round rounds half up.
        if(listenerRef.get() != null) {
            ((StickerColorListener) listenerRef.get()).onOpacityProgress(Math.round(progress), state);
        }
    }

    /**
     * override method of our custom interface to get hue progress changes and send this progress
     * with further updation to outer world with our main listener member
     * @param progress progress of hue ranging from 0 to 360
     * @param state drag state as told by user
     */
    @Override
    public void onHueProgress(float progress, DragState state) {
        // Hue is rounded the same way, so 359.6 is reported as 360.
        if(listenerRef.get() != null) {
            ((StickerColorListener) listenerRef.get()).onHueProgress(Math.round(progress), state);
        }
    }

    /**
     * method to return the main view of our panel instance as presenter has reference to it
     */
    public View getView() {
        // The panel is a StickerColorLayout, which is a View, so this cast holds for the panel
        // built in the constructor.
        return (View) panel;
    }

    /**
     * method to set the progress of hue on our main view as well by giving new passed progress
     */
    public void setHue(float progress) {
        // The text beside the slider shows progress out of 360; 90 displays as 25 %.
        this.panel.setHue(progress);
    }

    /**
     * method to set the progress of opacity on our view as well by giving new passed progress
     */
    public void setOpacity(float progress) {
        // Opacity text is progress out of 255; 51 displays as 20 %.
        this.panel.setOpacity(progress);
    }

    /**
     * method to send selected color to the color picker to update the values of color picker views
     */
    public void setSelectedColor(int selectedColor) {
        // Only the picker changes; the hue and opacity sliders keep their values.
        colorPicker.setSelectedColor(selectedColor);
    }
}
