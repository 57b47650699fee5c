/*
 * Connects a ColorPickerLayout to an outside ColorPickerListener. The constructor builds the
 * layout with this presenter as its callbacks, setColors loads a starting colour and the id to
 * report, and the layout's button and colour events come back here to be forwarded with that id.
 * Final picks update the stored current and previous colours. The context and listener are held
 * weakly, so events are dropped silently once the listener has been collected.
 */
package app.colorpicker;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public class ColorPickerPresenter implements ColorPickerView, ColorPickerCallbacks {

    private WeakReference contextRef;
    private WeakReference listenerRef;
    /**
     * Held strongly, while the layout holds this presenter only weakly, so callers must keep the
     * presenter referenced for events to keep arriving.
     */
    private ColorTarget pickerView;
    private int currentColor;
    private int previousColor;
    private int pickerId;

    public ColorPickerPresenter(Context context, ColorPickerListener listener) {
        if(context == null){
            throw new RuntimeException("Context cannot be null");
        }
        if(listener == null){
            throw new RuntimeException("colorPickerPresenterListener cannot be null");
        }
        contextRef = new WeakReference(context);
        listenerRef = new WeakReference(listener);
        // The context was checked above and is still held by the parameter, so this get() cannot
        // return null here.
        pickerView = new ColorPickerLayout((Context)contextRef.get(),this);
    }

    @Override
    public void setColors(int oldColor, int id) {
        // Both colours start at the given one, so a cancel before any pick reports the same colour
        // twice.
        currentColor = oldColor;
        previousColor = oldColor;
        pickerId = id;
        pickerView.setColor(oldColor);
    }

    @Override
    public void onConfirm() {
        if(listenerRef.get() != null){
            ((ColorPickerListener)listenerRef.get()).onConfirm(pickerId,previousColor,currentColor);
        }
    }

    @Override
    public void onCancel() {
        if(listenerRef.get() != null){
            ((ColorPickerListener)listenerRef.get()).onCancel(pickerId,previousColor,currentColor);
        }
    }

    @Override
    public void onColorSelected(int color, boolean isPicked) {
        // Only touch-up picks are stored. After setColors(A), a final pick B makes previous A and
        // current B; a further final pick C makes previous B, so previous is the colour before the
        // last commit, not the starting one.
        if(isPicked) {
            previousColor = currentColor;
            currentColor = color;
        }
        if(listenerRef.get() != null){
            ((ColorPickerListener)listenerRef.get()).onColorChanged(pickerId,previousColor,color,isPicked);
        }
    }

    @Override
    public View getView() {
        // The picker is always the ColorPickerLayout built in the constructor, which is a View, so
        // this cast holds.
        return (View)pickerView;
    }
}
