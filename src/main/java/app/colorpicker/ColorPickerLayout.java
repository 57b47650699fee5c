/*
 * Inflates a colour picker with a hue strip, a saturation/value panel, a preview swatch and
 * confirm and cancel buttons, and keeps the picked colour as three HSV floats plus a separate
 * alpha. A touch on either panel updates the HSV state, moves the matching cursor by rewriting its
 * layout margins, repaints the preview and reports the colour to the callbacks, marking it final
 * on touch-up. setColor works the other way: it loads a colour into the state and repositions
 * everything. Cursor placement reads measured sizes, so it is only right after layout has run, and
 * the constructor schedules one placement pass after the first layout.
 */
package app.colorpicker;

import app.file.LayoutIds;
import app.file.ViewIds2;

import android.content.Context;
import android.graphics.Color;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.fennotro.openglpresenter.controlpanels.panels.bg.AmbilWarnaColorView;

import java.lang.ref.WeakReference;

public class ColorPickerLayout extends RelativeLayout implements ColorTarget {
    /**
     * Held weakly, so the layout does not keep its callbacks alive; every use re-reads get() and
     * skips the call once the target has been collected.
     */
    private WeakReference listenerRef;
    /**
     * Holds hue in degrees, then saturation and value, in the ranges Color.colorToHSV produces
     * (hue from 0 up to but not including 360, the other two from 0 to 1); the touch handlers and
     * getColor all share this one array.
     */
    private final float[] hsvValues = new float[3];
    /**
     * Kept apart because the HSV array has no alpha slot. Touches never change it, so a picked
     * colour keeps the alpha last passed to setColor, and it stays 0 (fully transparent) until
     * setColor is first called.
     */
    private int alpha;

    public ColorPickerLayout(final Context context, final ColorPickerCallbacks colorPickerCallbacks){
        super(context);
        listenerRef = new WeakReference(colorPickerCallbacks);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated views directly under this layout, so the findViewById calls that
        // follow can find them; the listeners must be wired after this call.
        inflater.inflate(LayoutIds.colorPickerLayout,this,true);
        setupTouchListeners();
        findViewById(ViewIds2.cancelButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenerRef.get() != null){
                    ((ColorPickerCallbacks)listenerRef.get()).onCancel();
                }
            }
        });
        findViewById(ViewIds2.confirmButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenerRef.get() != null) {
                    ((ColorPickerCallbacks) listenerRef.get()).onConfirm();
                }
            }
        });
        // Measured sizes are zero until the first layout pass, so markers placed by an earlier
        // setColor end up in the wrong spot; this runs both placements again once sizes exist.
        findViewById(ViewIds2.satValPanel).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHueMarker();
                updateSatValMarker();
                // Removing the listener stops the placement from running again on every later
                // layout pass, including the ones its own setLayoutParams calls request.
                findViewById(ViewIds2.satValPanel).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private int getColor() {
        // HSVToColor always returns an opaque colour, so its alpha byte is masked off and the
        // stored alpha is put back; for red with alpha 0x80 this gives 0x00FF0000 | 0x80000000 =
        // 0x80FF0000.
        int color = Color.HSVToColor(hsvValues) & 0x00ffffff;
        return color | alpha << 24;
    }

    private float getHue() {return hsvValues[0];}
    private float getSat() {return hsvValues[1];}
    private float getVal() {
        return hsvValues[2];
    }
    private void updatePreviewColor(int color) {
        findViewById(ViewIds2.colorPreview).setBackgroundColor(color);
    }

    private void updateHueMarker() {
        final View panelHueMarker = findViewById(ViewIds2.huePanel);
        final View hueBarMarker = findViewById(ViewIds2.hueCursor);
        final View paddingMarker = findViewById(ViewIds2.pickerContainer);
        // Hue falls from left to right across the strip; on a 360 px strip, hue 90 gives 360 - 90
        // = 270 px from the left.
        float hueMarkerPosition = (panelHueMarker.getMeasuredWidth() - (getHue() * panelHueMarker.getMeasuredWidth() / 360f));
        // Hue 0 would land exactly on the right edge; setting the position to 0 puts it at the
        // left end, which matches how the touch handler folds 360 back to 0.
        if (hueMarkerPosition == panelHueMarker.getMeasuredWidth()) {
            hueMarkerPosition = 0;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)hueBarMarker.getLayoutParams();
        // Turns the position into a left margin that centres the cursor on it: the panel's left
        // offset plus the position, minus half the cursor width, minus the container's left
        // padding. The width is halved with integer division, so an odd width rounds down.
        layoutParams.leftMargin = (int)(panelHueMarker.getLeft() + hueMarkerPosition - Math.floor(hueBarMarker.getMeasuredWidth()/2) - paddingMarker.getPaddingLeft());
        hueBarMarker.setLayoutParams(layoutParams);
    }

    private void updateSatValMarker() {
        final View panelSatVal = findViewById(ViewIds2.satValPanel);
        final View panelSatValMarker = findViewById(ViewIds2.satValCursor);
        final View paddingMarker = findViewById(ViewIds2.pickerContainer);
        // Saturation grows from left to right; on a 200 px wide panel, saturation 0.25 puts the
        // cursor centre at x = 50.
        float satMarkerPositionX = getSat() * panelSatVal.getMeasuredWidth();
        // Value is inverted so that 1 sits at the top; on a 100 px tall panel, value 0.8 gives y =
        // (1 - 0.8) * 100 = 20.
        float satMarkerPositionY = (1f - getVal()) * panelSatVal.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)panelSatValMarker.getLayoutParams();
        layoutParams.leftMargin = (int)(panelSatVal.getLeft() + satMarkerPositionX - Math.floor(panelSatValMarker.getMeasuredWidth()/2) - paddingMarker.getPaddingLeft());
        layoutParams.topMargin = (int)(panelSatVal.getTop() + satMarkerPositionY - Math.floor(panelSatValMarker.getMeasuredHeight()/2) - paddingMarker.getPaddingTop());
        panelSatValMarker.setLayoutParams(layoutParams);
    }
    private void setupTouchListeners(){
        final View panelSatVal = findViewById(ViewIds2.satValPanel);
        final ColorPickerLayout colorPicker = this;
        panelSatVal.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only down, move and up events change the colour; any other action, such as a
                // cancel, is left unhandled.
                if(event.getAction() != MotionEvent.ACTION_MOVE &&
                        event.getAction() != MotionEvent.ACTION_DOWN &&
                        event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                Size size = new Size(panelSatVal.getMeasuredWidth(), panelSatVal.getMeasuredHeight());
                float x = event.getX();
                float y = event.getY();
                // Clamps the touch to the panel, so dragging outside pins the colour at the
                // nearest edge; x = 250 on a 200 px panel becomes 200, which is saturation 1.
                if (x < 0f) x = 0f;
                if (x > size.getWidth()) x = size.getWidth();
                if (y < 0f) y = 0f;
                if (y > size.getHeight()) y = size.getHeight();
                // The inverse of updateSatValMarker: x = 50 of 200 and y = 20 of 100 give
                // saturation 0.25 and value 0.8.
                setSat(1f / size.getWidth() * x);
                setVal(1f - (1f / size.getHeight() * y));
                updateSatValMarker();
                updatePreviewColor(colorPicker.getColor());
                if(listenerRef.get() != null){
                    // Only the touch-up counts as final, so listeners can treat down and move
                    // reports as previews.
                    boolean finalColor = event.getAction() == MotionEvent.ACTION_UP;
                    ((ColorPickerCallbacks)listenerRef.get()).onColorSelected(colorPicker.getColor(),finalColor);
                }
                // Returning true for the down event is what keeps the following move and up events
                // coming to this listener.
                return true;
            }
        });

        final View panelHueMarker = findViewById(ViewIds2.huePanel);
        panelHueMarker.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                Size viewSize = new Size(panelHueMarker.getMeasuredWidth(), panelHueMarker.getMeasuredHeight());
                // The hue strip is horizontal, so this reads the touch's x coordinate despite the
                // variable's name.
                float y = event.getX();
                if (y < 0f) y = 0f;
                if (y > viewSize.getWidth()) y = viewSize.getWidth() - 0.001f; // to avoid looping from end to start.
                // The inverse of updateHueMarker: on a 360 px strip, x = 90 gives hue 360 - 90 =
                // 270, and the marker code places that back at 90 px.
                float hue = 360f - (360f / viewSize.getWidth() * y);
                // x = 0 maps to 360, which is folded to 0 so the stored hue stays below 360.
                if (hue == 360f) hue = 0;
                setHue(hue);
                updateHueMarker();
                // Only the hue changes here; the saturation/value panel is given the new hue while
                // its own cursor stays where it was.
                setPanelHue(getHue());
                updatePreviewColor(colorPicker.getColor());
                if(listenerRef.get() != null){
                    boolean finalColor = event.getAction() == MotionEvent.ACTION_UP;
                    ((ColorPickerCallbacks)listenerRef.get()).onColorSelected(colorPicker.getColor(),finalColor);
                }
                return true;
            }
        });
    }

    private void setHue(float h) {
        hsvValues[0] = h;
    }
    private void setPanelHue(float h) {
        // findViewById returns a generic type, so the panel is assigned to its concrete view class
        // without a written cast; a view of any other type at that id fails here with
        // ClassCastException.
        AmbilWarnaColorView panelSatVal =  findViewById(ViewIds2.satValPanel);
        panelSatVal.setHue(h);
    }
    private void setSat(float s) {
        hsvValues[1] = s;
    }
    private void setVal(float v) {
        hsvValues[2] = v;
    }

    @Override
    public void setColor(int color){
        // Replaces all three HSV components at once, then refreshes the panel hue, the preview and
        // both markers; if this runs before the first layout, the markers are corrected by the
        // listener set up in the constructor.
        Color.colorToHSV(color,hsvValues);
        this.alpha = Color.alpha(color);
        setPanelHue(getHue());
        updatePreviewColor(getColor());
        updateHueMarker();
        updateSatValMarker();
    }
}
