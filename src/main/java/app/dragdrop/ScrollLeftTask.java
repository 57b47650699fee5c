/*
 * Runnable that moves the horizontal scroller left by a step growing by scrollAccel each run,
 * capped near scrollMaxStep, re-posting itself every 100 ms while scrollingLeft holds.
 */
package app.dragdrop;

import app.file.ViewIds2;

import android.widget.HorizontalScrollView;

class ScrollLeftTask implements Runnable {

    final AutoScrollDragListener listener;

    ScrollLeftTask(AutoScrollDragListener autoScrollDragTapListener) {
        listener = autoScrollDragTapListener;
    }

    @Override
    public void run() {

        // Accelerate up to the maximum step; repeat while still scrolling left
        AutoScrollDragListener drag = this.listener;
        if (drag.scrollStep < drag.scrollMaxStep) {
            listener.scrollStep += listener.scrollAccel;
        }
        HorizontalScrollView scroll = listener.dragTreeLayout.findViewById(ViewIds2.horizontalScroller);
        // A negative x moves toward the start; HorizontalScrollView clamps at 0, so runs at the
        // left end move nothing.
        scroll.scrollBy(-listener.scrollStep, 0);
        if (listener.scrollingLeft) {
            listener.handler.postDelayed(this, 100);
        }
    }
}
