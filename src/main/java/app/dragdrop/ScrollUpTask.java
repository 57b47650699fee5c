/*
 * Runnable that scrolls the vertical scroller up by a step growing each run, re-posting itself
 * every 100 ms while scrollingUp holds.
 */
package app.dragdrop;

import app.file.ViewIds2;

import android.widget.ScrollView;

class ScrollUpTask implements Runnable {

    final AutoScrollDragListener listener;

    ScrollUpTask(AutoScrollDragListener autoScrollDragTapListener) {
        listener = autoScrollDragTapListener;
    }

    @Override
    public void run() {

        // Accelerate up to the maximum step; repeat while still scrolling up
        AutoScrollDragListener drag = this.listener;
        if (drag.scrollStep < drag.scrollMaxStep) {
            listener.scrollStep += listener.scrollAccel;
        }
        ScrollView scroll = listener.dragTreeLayout.findViewById(ViewIds2.verticalScroller);
        // A negative y scrolls up; ScrollView clamps at the top, so further runs there move
        // nothing.
        scroll.scrollBy(0, -listener.scrollStep);
        if (listener.scrollingUp) {
            listener.handler.postDelayed(this, 100);
        }
    }
}
