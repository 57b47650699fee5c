/*
 * Turns a press-and-hold into listener callbacks. ACTION_DOWN sends START and posts a Runnable on
 * a Handler that reports IN_PROGRESS and reposts itself every 200 ms. ACTION_UP or ACTION_CANCEL
 * removes that Runnable, sends STOP and clears the pressed state of the view kept in pressedView.
 */
package app.file;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import app.timeline2.DragState;

public class PressRepeatListener implements View.OnTouchListener {

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so build this listener on
     * a thread that has one.
     */
    private Handler handler = new Handler();
    private int delay = 0;
    private final int repeatInterval = 200;

    private final StatusListener listener;
    private View pressedView;


    public PressRepeatListener(StatusListener listener) {
        if (listener == null) throw new IllegalArgumentException("null runnable");
        this.listener = listener;
    }


    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before notifying keeps the 200 ms spacing measured from each tick's start,
            // however long the listener takes.
            handler.postDelayed(this, repeatInterval);
            listener.onStatusChanged(DragState.IN_PROGRESS);
        }
    };

    public interface StatusListener{
        void onStatusChanged(DragState status);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // Clears a repeat left from an earlier press so two ticking loops never run
                // together.
                this.handler.removeCallbacks(repeatRunnable);
                this.pressedView = v;
                this.pressedView.setPressed(true);
                this.listener.onStatusChanged(DragState.START);

                handler.postDelayed(repeatRunnable, delay);
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.handler.removeCallbacks(repeatRunnable);

                this.listener.onStatusChanged(DragState.STOP);

                this.pressedView.setPressed(false);
                this.pressedView = null;
                return true;
            }
        }

        return false;
    }
}
