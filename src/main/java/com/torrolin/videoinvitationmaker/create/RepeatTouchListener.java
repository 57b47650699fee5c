package com.torrolin.videoinvitationmaker.create;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * The poster editor's nudge arrows: a press clicks once, and while the finger stays down it
 * clicks again after initialInterval ms and then every normalInterval ms, until the finger is
 * lifted. The guideline view is redrawn on release, which clears the centre highlights the moves
 * lit.
 */
public class RepeatTouchListener implements View.OnTouchListener {

    private final Handler handler = new Handler();
    private final int initialInterval;
    private final int normalInterval;
    private final View guidelineView;
    private final View.OnClickListener clickListener;
    private View downView;

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(downView);
        }
    };

    public RepeatTouchListener(int initialInterval, int normalInterval, View guidelineView, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.guidelineView = guidelineView;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialInterval);
                downView = view;
                downView.setPressed(true);
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                if (downView != null) {
                    downView.setPressed(false);
                }
                downView = null;
                if (guidelineView != null) {
                    guidelineView.invalidate();
                }
                return true;
        }
        return false;
    }
}
