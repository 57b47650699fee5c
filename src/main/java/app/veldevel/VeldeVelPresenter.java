/*
 * Builds a VeldeVelLayoutView and a PagesBgPanelViewImpl color picker set to text mode, and places
 * the picker's view inside the layout's content container. Events from both are relayed to a
 * weakly held VeldeVelPresenterListener. Opacity changes pass straight through. Picker callbacks
 * are adapted first: the picker's first argument is never forwarded, and onColorChanged forwards
 * only the second. The setters push the palette, the selected color and the opacity back into the
 * picker and the layout.
 */
package app.veldevel;

import app.timeline2.DragState;

import app.bgpanel.PagesBgPanelEvents;
import app.bgpanel.PagesBgPanelView;
import app.bgpanel.PagesBgPanelViewImpl;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VeldeVelPresenter implements VeldeVelView, VeldeVelLayoutListener {
    private WeakReference context;
    private WeakReference listener;
    private VeldeVelLayout layout;
    private PagesBgPanelEvents colorPickerListener;
    private PagesBgPanelView colorPicker;

    public VeldeVelPresenter(Context context, VeldeVelPresenterListener veldeVelPresenterListener) {
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        } else if ((veldeVelPresenterListener == null)) {
            throw new RuntimeException("veldeVelPresenterListener cannot be null");
        }
        this.context = new WeakReference(context);
        this.listener = new WeakReference(veldeVelPresenterListener);
        // Passing this as the layout's listener routes opacity slider moves to
        // onTextBgOpacityChanged below.
        layout = new VeldeVelLayoutView((Context) this.context.get(), this);
        // the listener always receives the fixed item source 333 for these events
        colorPickerListener = new PagesBgPanelEvents() {
            @Override
            public void onColorAdjusting(int i, int i2) {
                if ((listener.get() != null)) {
                    ((VeldeVelPresenterListener) listener.get()).onColorAdjusting(333, i2);
                }
            }

            @Override
            public void onColorAdjusted(int i, int i2) {
                if ((listener.get() != null)) {
                    ((VeldeVelPresenterListener) listener.get()).onColorAdjusted(333, i2);
                }
            }

            @Override
            public void onColorChanged(int i, int i2) {
                // Only the second picker argument is forwarded; the first is dropped.
                if ((listener.get() != null)) {
                    ((VeldeVelPresenterListener) listener.get()).onColorChanged(i2);
                }
            }

            @Override
            public void onColorSelected(int i) {
                // The picker's own argument is not used.
                if ((listener.get() != null)) {
                    ((VeldeVelPresenterListener) listener.get()).onColorSelected(333);
                }
            }
        };

        // This must follow the adapter's assignment, because the adapter is passed in here and a
        // null would be passed otherwise.
        colorPicker = new PagesBgPanelViewImpl((Context) this.context.get(), colorPickerListener);
        colorPicker.setTextMode(true);
        // The picker's view goes into the layout's content container through addContent.
        layout.addContent(colorPicker.getView());
    }

    @Override
    public void setPalette(ArrayList palette, int selectedColorPosition, int textBgOpacity) {
        // The palette and selected position go to the picker, and the opacity goes to the layout's
        // slider and label.
        colorPicker.setColorList(selectedColorPosition, palette, 0);
        layout.setTextBgOpacity(textBgOpacity);
    }

    @Override
    public void setSelectedColor(int color) {
        colorPicker.setSelectedColor(color);
    }

    @Override
    public void onTextBgOpacityChanged(int textBgOpacity, DragState dragState) {
        if ((listener.get() != null)) {
            ((VeldeVelPresenterListener) listener.get()).onTextBgOpacityChanged(textBgOpacity, dragState);
        }
    }

    @Override
    public View getView() {
        // The cast holds because layout is always the VeldeVelLayoutView built in the constructor.
        return (View) layout;
    }

    @Override
    public void setTextBgOpacity(int opacity) {
        layout.setTextBgOpacity(opacity);
    }
}
