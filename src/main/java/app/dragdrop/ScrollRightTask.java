/*
 * Runnable that moves the horizontal scroller right by a step growing by scrollAccel each run,
 * capped near scrollMaxStep, re-posting itself every 100 ms while scrollingRight holds.
 */
package app.dragdrop;

import app.file.ViewIds2;

import android.widget.HorizontalScrollView;

class ScrollRightTask implements Runnable {

    final AutoScrollDragListener listener;

    ScrollRightTask(AutoScrollDragListener autoScrollDragTapListener) {
        listener = autoScrollDragTapListener;
    }

    @Override
    public void run() {

        // Accelerate up to the maximum step; repeat while still scrolling right
        AutoScrollDragListener drag = this.listener;
        if (drag.scrollStep < drag.scrollMaxStep) {
            listener.scrollStep += listener.scrollAccel;
        }
        HorizontalScrollView scroll = listener.dragTreeLayout.findViewById(ViewIds2.horizontalScroller);
        // HorizontalScrollView clamps at the end of its range, so the task keeps running there but
        // no longer moves the content.
        scroll.scrollBy(listener.scrollStep, 0);
        if (listener.scrollingRight) {
            listener.handler.postDelayed(this, 100);
        }
    }
}
