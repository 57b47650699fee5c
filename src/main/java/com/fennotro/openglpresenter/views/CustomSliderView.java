/*
 * Material Slider that reports drags to one listener as START, IN_PROGRESS and STOP. onTouchEvent
 * sets tracking on down and clears it on up or cancel. The change listener forwards user value
 * changes only while tracking is set. When disabled through setSliderEnabled, every touch reports
 * START and is not consumed. initAppearance fixes the halo, thumb and track tints and the sizes.
 */
package com.fennotro.openglpresenter.views;

import app.file.ColorIds;
import app.file.MediaFileUtils;

import app.timeline2.DragState;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;

public class CustomSliderView extends Slider {

    /**
     * Separate from View's enabled state; setSliderEnabled keeps the two equal.
     */
    private boolean enabled = true;
    /**
     * True only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, and only while a listener is
     * set at those moments.
     */
    private boolean tracking = false;
    private OnSliderChangeListener listener;

    public CustomSliderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAppearance(context);
    }

    private ColorStateList createColorStateList(int color) {
        // Every listed state maps to the same color, so the tint does not change with state.
        return new ColorStateList(
            new int[][] {
                new int[] {android.R.attr.state_enabled},
                new int[] {-android.R.attr.state_enabled},
                new int[] {-android.R.attr.state_checked},
                new int[] {android.R.attr.state_pressed}
            },

            new int[] {color, color, color, color}
        );
    }

    private void initAppearance(Context context) {
        // Color 0 is fully transparent, so no halo shows around the thumb.
        setHaloTintList(createColorStateList(0));
        setLabelBehavior(LabelFormatter.LABEL_GONE);
        final int thumbColor = ContextCompat.getColor(context, ColorIds.colorSliderThumb);
        setThumbTintList(createColorStateList(thumbColor));
        // A 2 dp track and an 8 dp thumb radius, converted to pixels.
        setTrackHeight(MediaFileUtils.dpToPx(context, 2));
        setThumbRadius(MediaFileUtils.dpToPx(context, 8));
        final int trackActiveColor = ContextCompat.getColor(context, ColorIds.colorSelected);
        setTrackActiveTintList(createColorStateList(trackActiveColor));
        final int trackInactiveColor = ContextCompat.getColor(context, ColorIds.colorUnselected);
        setTrackInactiveTintList(createColorStateList(trackInactiveColor));

        addOnChangeListener(new OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                // fromUser filters out programmatic setValue calls, and tracking filters out
                // changes outside a touch gesture.
                if (enabled && fromUser && tracking) {
                    if (listener != null) {
                        listener.onSliderChanged(value, DragState.IN_PROGRESS);
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            if (listener != null) {
                // START is sent before the superclass handles the down event, so it carries the
                // value from before the thumb moves.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tracking = true;
                    listener.onSliderChanged(getValue(), DragState.START);
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // STOP is sent with the value before the superclass handles the up event.
                    // Clearing tracking afterwards means any change caused by the up event is not
                    // reported as IN_PROGRESS.
                    listener.onSliderChanged(getValue(), DragState.STOP);
                    tracking = false;
                }
            }

            // The superclass handles the touch whenever the slider is enabled, with or without a
            // listener.
            return super.onTouchEvent(event);
        } else {
            if (listener != null) {
                // Any touch action, not only down, reports START here with the unchanged value.
                // Returning false leaves the gesture unconsumed.
                listener.onSliderChanged(getValue(), DragState.START);
                return false;
            }
        }
        return false;
    }

    public void setOnSliderChangeListener(OnSliderChangeListener listener) {
        this.listener = listener;
    }

    public void setSliderEnabled(boolean enabled) {
        this.enabled = enabled;
        // Also sets View's enabled state, which controls the Slider's disabled look.
        setEnabled(enabled);
    }

    public interface OnSliderChangeListener {
        void onSliderChanged(float value, DragState dragState);
    }
}
