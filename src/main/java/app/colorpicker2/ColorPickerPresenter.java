/*
 * Runs a color picker. The owner calls showBitmap, and the presenter pushes the image and colors
 * to its ColorPickerViewLayout. That view reports touches, palette taps and button presses back
 * through ColorPickerViewListener. Each touch-picked color rebuilds colorList, a list of shades
 * that the anonymous ColorAdapter reads under the same lock. Apply and cancel go to the owner's
 * listener through a weak reference, along with the pos that showBitmap stored.
 */
package app.colorpicker2;

import app.palette.ColorAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ColorPickerPresenter implements ColorPickerPresenterView, ColorPickerViewListener {

    private int offset;

    private int originalColor;
    private int pickedColor;
    private WeakReference contextRef;
    private WeakReference listenerRef;
    private ColorPickerView view;
    private final ArrayList colorList;
    private ColorAdapter colorAdapter;


    /**
     * Both arguments are checked before anything is built. The view is created last because it
     * needs the adapter. The listener is held only weakly, so the owner must keep its own
     * reference or the results are dropped.
     */
    public ColorPickerPresenter(Context context, ColorPickerPresenterListener listener) {
        if (context == null){
            throw new RuntimeException("Context cannot be null");
        }
        if (listener == null){
            throw new RuntimeException("ColorPickerPresenterListener cannot be null");
        }
        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(listener);
        colorList = new ArrayList();
        // The adapter reads colorList live rather than a copy, so whatever updatePalette puts in
        // shows up once refreshPalette runs.
        colorAdapter = new ColorAdapter() {

            @Override
            public int getCount() {
                synchronized (colorList) {
                    return colorList.size();
                }
            }

            @Override
            public int getDefaultIndex() {
                return -1;
            }

            public int getColor(int position) {
                synchronized (colorList) {
                    return (int) colorList.get(position);
                }
            }
        };
        view = new ColorPickerViewLayout(context, this, this.colorAdapter);
    }

    // Lighter shades first (largest step first), then the color itself and darker shades, 31 per step.
    private ArrayList generatePalette(int color, int increment) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = Color.alpha(color);
        // A color of 0 is replaced by opaque mid-gray 127, so the shades are built around a
        // visible color.
        if (color == 0) {
            r = 127;
            g = 127;
            b = 127;
            a = 255;
        }
        ArrayList paletteList = new ArrayList();

        // With increment 4 on gray 127, this pass gives 251, 220, 189 and 158. It stops at the
        // first shade that equals the input, packs to 0 or is already listed, so white adds no
        // lighter shades.
        for (int i = increment; i > 0; i--) {
            int nextR = r + (i * 31);
            int nextG = g + (i * 31);
            int nextB = b + (i * 31);
            if (nextR > 255) {
                nextR = 255;
            }
            if (nextG > 255) {
                nextG = 255;
            }
            if (nextB > 255) {
                nextB = 255;
            }
            int nextColor = Color.argb(a, nextR, nextG, nextB);
            if (nextColor != color && nextColor != 0 && !paletteList.contains(nextColor)) {
                paletteList.add(nextColor);
            } else {
                break;
            }
        }

        // This pass starts at i = 0, so the input itself follows the lighter shades. For gray 127
        // it continues 127, 96, 65, 34 and 3, nine entries in all.
        for (int i = 0; i <= increment; i++) {
            int nextR = r - (i * 31);
            int nextG = g - (i * 31);
            int nextB = b - (i * 31);
            if (nextR < 0) {
                nextR = 0;
            }
            if (nextG < 0) {
                nextG = 0;
            }
            if (nextB < 0) {
                nextB = 0;
            }
            int nextColor = Color.argb(a, nextR, nextG, nextB);
            if (nextColor != 0 && !paletteList.contains(nextColor)) {
                paletteList.add(nextColor);
            } else {
                break;
            }
        }

        return paletteList;
    }

    private void updatePalette(int color) {
        // Clearing, refilling and refreshing all happen under the lock the adapter also takes, so
        // the adapter never reads a half-built list.
        synchronized (colorList) {
            this.colorList.clear();
            ArrayList paletteList = this.generatePalette(color, 4);
            this.colorList.addAll(paletteList);
            this.view.refreshPalette();
        }
    }

    /**
     * If the listener has been garbage-collected, nothing happens. Until showBitmap has run,
     * pickedColor and offset are 0.
     */
    public void onApply() {
        if (this.listenerRef.get() != null) {
            ((ColorPickerPresenterListener) this.listenerRef.get()).onApplied(this.pickedColor, this.offset);
        }

    }

    /**
     * position indexes colorList as the palette adapter exposes it. The list is left as it is, so
     * the palette keeps its shades.
     */
    public void onPaletteColorSelected(int position) {
        this.pickedColor = (Integer) this.colorList.get(position);
        this.view.setPickedColor(this.pickedColor);
    }

    /**
     * Only touch picks rebuild the palette around the new color; palette picks leave it unchanged.
     */
    public void onColorSelected(int color) {
        this.pickedColor = color;
        this.updatePalette(color);
    }

    /**
     * Sets originalColor and pickedColor to the same value, so both swatches match until the user
     * picks. pos is only stored and handed back on apply or cancel.
     */
    public void showBitmap(Bitmap bitmap, int color, int pos) {
        this.pickedColor = color;
        this.originalColor = color;
        this.offset = pos;
        this.view.setBitmap(bitmap);
        this.view.setCurrentColor(this.originalColor);
        this.view.setPickedColor(this.pickedColor);
        this.updatePalette(color);
    }


    public View getView() {
        // The cast holds because view is always the ColorPickerViewLayout built in the
        // constructor.
        return (View) this.view;
    }

    public void onCancel() {
        if (this.listenerRef.get() != null) {
            ((ColorPickerPresenterListener) this.listenerRef.get()).onCancelled(this.offset);
        }
    }

}
