/*
 * Inflates the text shadow layout, hosts a child panel in its container, and keeps a radius slider
 * and its percentage label in step. Slider drags go to a weakly held listener and refresh the
 * label. setTextShadowRadius moves the slider and the label from code.
 */
package textshadow;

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

public class TextShadowView extends RelativeLayout implements TextShadowContainer {

    private WeakReference<Context> contextRef;
    private WeakReference<TextShadowViewListener> listenerRef;


    public TextShadowView(Context context, TextShadowViewListener textShadowViewListener) {
        super(context);
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        }
        if (textShadowViewListener == null) {
            throw new RuntimeException("textShadowViewListener cannot be null");
        }
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(textShadowViewListener);
        initView(contextRef.get());
    }

    // this method updates the percentage text under the slider
    private void setTextShadowProgressText(float shadowRadius) {
        TextView progressText = findViewById(ViewIds2.tv_shadow_percentage);
        // Maps a radius on a 0 to 25 scale to a rounded percentage, so 12.5 gives 50 and 25 gives
        // 100; values outside that range are not clamped.
        int shadowProgressPercentage = Math.round((shadowRadius / 25.0F) * 100);
        progressText.setText(shadowProgressPercentage + " %");
    }

    @Override
    public void addView3(View view) {
        ViewGroup container = findViewById(ViewIds2.rl_text_shadow_container);
        // The container exists only after initView has inflated the layout, so this works only
        // after construction.
        container.addView(view);
    }

    public void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true for attachToRoot makes this RelativeLayout the parent of the inflated
        // views, so findViewById on this view can reach the slider, label and container.
        mInflater.inflate(LayoutIds.layout_text_shadow_view, this, true);
        CustomSliderView seekBar = findViewById(ViewIds2.csv_shadow_radius);
        seekBar.setOnSliderChangeListener(new CustomSliderView.OnSliderChangeListener() {
            @Override
            public void onSliderChanged(float progress, DragState dragState) {
                // If the listener has been collected, neither the callback nor the label refresh
                // runs, and the slider still moves.
                if (listenerRef.get() != null) {
                    listenerRef.get().onSliderChanged(progress, dragState);
                    setTextShadowProgressText(progress);
                }
            }
        });
    }

    @Override
    public void setTextShadowRadius(float radius) {
        CustomSliderView seekBar = findViewById(ViewIds2.csv_shadow_radius);
        // The label is set explicitly here rather than through the slider callback.
        seekBar.setValue(radius);
        setTextShadowProgressText(radius);
    }
}
