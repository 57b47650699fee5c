/*
 * Builds the picker screen as a RelativeLayout, inflates the layout into it, and wires cancel,
 * apply, image touches and palette taps to a weakly held ColorPickerViewListener. Events are
 * dropped silently once that listener is collected. The presenter drives the screen back through
 * ColorPickerView: it sets the bitmap and the two swatches and asks the palette recycler to
 * redraw. Touched colors are read from the resized copy kept in the bitmap field.
 */
package app.colorpicker2;

import app.file.ColorIds;
import app.file.CrashLogger;
import app.file.FileUtils;
import app.file.LayoutIds;
import app.file.ViewIds2;
import app.media2.ErrorLogger;
import app.media2.MediaUtils;

import app.palette.ColorAdapter;
import app.palette.ColorPaletteAdapter;
import app.palette.PaletteClickListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.fennotro.openglpresenter.views.LinearHorizontalRecycler;

import java.lang.ref.WeakReference;

public class ColorPickerViewLayout extends RelativeLayout implements ColorPickerView, ErrorLogger {
    private ColorPaletteAdapter colorAdapter;
    PaletteClickListener paletteListener;
    private Bitmap bitmap;
    private WeakReference contextRef;
    private WeakReference listenerRef;

    /**
     * Only the listener is checked for null; the context is used directly.
     */
    public ColorPickerViewLayout(Context context, ColorPickerViewListener l, ColorAdapter ca) {
        super(context);
        if (l == null) {
            throw new RuntimeException("ColorPickerViewListener cannot be null");
        } else {
            this.contextRef = new WeakReference(context);
            this.listenerRef = new WeakReference(l);
            this.setupViews(context, ca);
        }
    }

    private void setupViews(Context context, ColorAdapter ca) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so that addView below adds it exactly once.
        View view = inflater.inflate(LayoutIds.colorPickerLayout, this, false);
        this.setLayoutParams(new LayoutParams(-1, -1));
        this.setGravity(80);
        // The 100 dp top padding is converted to pixels for the device's density.
        this.setPaddingRelative(0, FileUtils.dpToPx(context, 100.0F), 0, 0);
        this.setBackgroundColor(ContextCompat.getColor(context, ColorIds.colorPickerBackground));
        this.addView(view);

        // Swallows clicks so they do not reach views underneath.
        this.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        this.findViewById(ViewIds2.cancelButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listenerRef.get() != null) {
                    ((ColorPickerViewListener) listenerRef.get()).onCancel();
                }

            }
        });

        this.findViewById(ViewIds2.applyButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listenerRef.get() != null) {
                    ((ColorPickerViewListener) listenerRef.get()).onApply();
                }

            }
        });

        ImageView image = (ImageView) this.findViewById(ViewIds2.colorPickerImage);
        image.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                float touchX = event.getX();
                float touchY = event.getY();
                // Coordinates are relative to the ImageView, which setBitmap sizes to the bitmap,
                // so they map straight to pixels. The strict > 0 test skips row and column 0. The
                // null check ignores touches until the first resize has finished.
                if (bitmap != null && touchX > 0.0F && touchY > 0.0F && touchX < (float) bitmap.getWidth() && touchY < (float) bitmap.getHeight()) {
                    int color = bitmap.getPixel((int) touchX, (int) touchY);
                    // Every event, moves included, updates the picked swatch. Only ACTION_UP
                    // reports the color, so the presenter stores it and rebuilds the palette once
                    // per gesture.
                    setPickedColor(color);
                    if (event.getAction() == MotionEvent.ACTION_UP && listenerRef.get() != null) {
                        ((ColorPickerViewListener) listenerRef.get()).onColorSelected(color);
                    }
                }

                // Returning true consumes the event, so the later move and up events of the same
                // gesture are delivered here.
                return true;
            }
        });

        paletteListener = new PaletteClickListener() {
            // Only the position is forwarded; the presenter looks up the color in its own list.
            public void onPaletteColorClick(int position) {
                if (listenerRef.get() != null) {
                    ((ColorPickerViewListener) listenerRef.get()).onPaletteColorSelected(position);
                }

            }
        };

        // Wraps the presenter's ColorAdapter, so the recycler reads colorList through it.
        // refreshPalette notifies this wrapper.
        colorAdapter = new ColorPaletteAdapter(ca, paletteListener);
       ((LinearHorizontalRecycler) this.findViewById(ViewIds2.paletteRecycler)).setupAdapter(colorAdapter);
    }

    public void refreshPalette() {
        // The field is null only before setupViews assigns it.
        if (this.colorAdapter != null) {
            this.colorAdapter.notifyDataSetChanged();
        }

    }

    /**
     * This view is passed to resizeBitmap2 as its ErrorLogger, so errors from the resize reach
     * CrashLogger.
     */
    public void logError(Throwable t, String error) {
        CrashLogger.logException(t, error);
    }

    public void setBitmap(Bitmap b) {
        final Bitmap source = b;
        final View container = this.findViewById(ViewIds2.imageContainer);
        // Runs later on the UI thread, after layout has had a chance to size the container. Until
        // then, touches use the previous bitmap, or are ignored when there is none yet.
        container.post(new Runnable() {
            public void run() {
                // The resize targets the container's laid-out size. The ImageView is then sized to
                // the result so that touch coordinates match bitmap pixels.
                bitmap = MediaUtils.resizeBitmap2(source, container.getWidth(), container.getHeight(), ColorPickerViewLayout.this);
                ((ImageView) findViewById(ViewIds2.colorPickerImage)).setImageBitmap(bitmap);
                ((ImageView) findViewById(ViewIds2.colorPickerImage)).setLayoutParams(new LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            }
        });
    }

    /**
     * Shows the color the picker opened with; setPickedColor shows the current candidate.
     */
    public void setCurrentColor(int color) {
        ((ImageView) this.findViewById(ViewIds2.currentColorView)).setBackgroundColor(color);
    }

    public void setPickedColor(int color) {
        ((ImageView) this.findViewById(ViewIds2.pickedColorView)).setBackgroundColor(color);
    }

}
