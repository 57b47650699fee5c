/*
 * Builds the opacity panel view. The constructor rejects null arguments, keeps weak references,
 * and inflates a layout whose slider reports to the listener. A slider move sends the rounded
 * value through onColorSelected and refreshes the percentage label. setTextOpacity instead sets
 * the slider and label directly.
 */
package textcolor;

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

public class TextOpacityLayout extends RelativeLayout implements TextOpacityContainer {
    /**
     * These are weak references, so this view does not keep its context or listener alive. Once
     * the listener is collected, slider moves are ignored.
     */
    private WeakReference contextRef;
    private WeakReference listenerRef;

    public TextOpacityLayout(Context context, TextColorViewListener textColorViewListener) {
        super(context);
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        }
        if (textColorViewListener == null) {
            throw new RuntimeException("textColorViewListener cannot be null");
        }
        // The context is read back from the weak reference right away. The constructor's strong
        // parameter still holds it, so inflation gets a non-null context.
        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(textColorViewListener);
        inflateLayout((Context) this.contextRef.get());
    }

    // shows the 0-255 opacity value as a percentage
    private void setTextOpacityProgressText(float value) {
        ((TextView) findViewById(ViewIds2.opacityProgressText)).setText(Math.round((value / 255.0f) * 100.0f) + " %");
    }

    @Override
    public void addContent(View view) {
        ((ViewGroup) findViewById(ViewIds2.contentContainer)).addView(view);
    }

    /**
     * Attaches the inflated layout as children of this view. addContent and setTextOpacity find
     * their targets by id in it, so they work only after this has run, which the constructor
     * ensures.
     */
    public void inflateLayout(Context context) {
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(LayoutIds.textOpacityLayout, (ViewGroup) this, true);
        ((CustomSliderView) findViewById(ViewIds2.opacitySlider)).setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
            @Override
            public void onSliderChanged(float value, DragState dragState) {
                // If the listener has been collected, the whole change is dropped, including the
                // label update.
                if (TextOpacityLayout.this.listenerRef.get() != null) {
                    ((TextColorViewListener) TextOpacityLayout.this.listenerRef.get()).onColorSelected(Math.round(value), dragState);
                    // The label uses the unrounded value. For example, 127.6 sends 128 to the
                    // listener, while the label shows round(127.6 / 255 * 100) = round(50.04) = 50
                    // %.
                    TextOpacityLayout.this.setTextOpacityProgressText(value);
                }
            }
        });
    }

    @Override
    public void setTextOpacity(int opacity) {
        ((CustomSliderView) findViewById(ViewIds2.opacitySlider)).setValue(opacity);
        // For example, 255 shows 100 % and 0 shows 0 %.
        setTextOpacityProgressText(opacity);
    }
}
