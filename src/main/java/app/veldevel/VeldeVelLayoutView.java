/*
 * Inflates a panel with a container for outside content, filled through addContent, and a slider
 * for text background opacity. Slider moves are rounded to an int and passed to a weakly held
 * VeldeVelLayoutListener, and then a percentage label is refreshed. setTextBgOpacity sets the
 * slider and the label from outside. The constructor requires a non-null context and listener and
 * inflates before it returns, so the other methods can look up widgets at once.
 */
package app.veldevel;

import app.file.LayoutIds;
import app.file.ViewIds2;
import app.timeline2.DragState;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.fennotro.openglpresenter.views.CustomSliderView;

import java.lang.ref.WeakReference;

public class VeldeVelLayoutView extends RelativeLayout implements VeldeVelLayout {
    private WeakReference context;
    private WeakReference listener;

    public VeldeVelLayoutView(Context context, VeldeVelLayoutListener veldeVelViewListener) {
        super(context);
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        }else if(veldeVelViewListener == null){
            throw  new RuntimeException("veldeVelViewListener cannot be null");
        }
        this.context = new WeakReference(context);
        this.listener = new WeakReference(veldeVelViewListener);
        // The context argument is still strongly referenced, so get() here returns the context
        // that was just checked.
        initLayout((Context) this.context.get());
    }

    @Override
    public void addContent(View content) {
        ((ViewGroup) findViewById(ViewIds2.color_panel_container)).addView(content);
    }

    public void initLayout(Context context) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.text_color_shadow_layout, this, true);
        ((CustomSliderView) findViewById(ViewIds2.text_bg_opacity_slider)).setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
            @Override
            public void onSliderChanged(float progress, DragState dragState) {
                // The constructor always sets the field, so only get() needs checking. The label
                // is refreshed only while the listener is alive.
                if ( listener.get() != null) {
                    ((VeldeVelLayoutListener) listener.get()).onTextBgOpacityChanged(Math.round(progress), dragState);
                    setTextBgOpacityProgressText(progress);
                }
            }
        });

    }

    /**
     * Shows the value as a percentage of 255. For example, 128 gives 128 / 255 * 100 ≈ 50.2, which
     * rounds to "50 %", and 255 gives "100 %".
     */
    private void setTextBgOpacityProgressText(float progressValue) {
        ((TextView) findViewById(ViewIds2.text_bg_opacity_value)).setText(String.valueOf(Math.round((progressValue / 255.0f) * 100)) + " %");
    }

    @Override
    public void setTextBgOpacity(int opacity) {
        // The CustomSliderView result is assigned to a Slider variable, which compiles only
        // because CustomSliderView is a Slider subtype.
        Slider slider = (CustomSliderView) findViewById(ViewIds2.text_bg_opacity_slider);
        slider.setValue((float)opacity);
        // The label is updated directly, so it matches the slider even when no listener is alive.
        setTextBgOpacityProgressText((float)opacity);
    }

}
