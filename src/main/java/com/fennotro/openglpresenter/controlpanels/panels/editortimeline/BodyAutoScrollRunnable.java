package com.fennotro.openglpresenter.controlpanels.panels.editortimeline;

/**
 * Keeps scrolling the timeline and moving the item while it is dragged past the visible edge.
 **/

class BodyAutoScrollRunnable implements Runnable {

     private final BodyTouchListener listener;

    BodyAutoScrollRunnable(BodyTouchListener listener){
        this.listener = listener;
    }

    public void run() {
        // A stop request is handled on the next tick. Clearing the flag after cancelling lets the
        // next drag auto-scroll again.
        if (listener.timelineView.stopAutoScroll) {
            listener.timelineView.cancelAutoScroll();
            listener.timelineView.stopAutoScroll = false;
            return;
        }
        // The speed grows by stepIncrement per tick up to maxStep. With 1 dp steps and a 25 dp
        // cap, full speed comes after 25 ticks, about 2.5 s.
        if (listener.scrollStep < listener.maxStep) listener.scrollStep += listener.stepIncrement;
        int scrollSpeed = listener.scrollingLeft ? -listener.scrollStep : listener.scrollStep;

        // The timeline and the item move by the same amount, so the item stays under the finger.
        listener.timelineView.rangeViewListener.moveItem(scrollSpeed, 0);
        listener.moveBy(scrollSpeed);

        // Repost the runnable after 100ms
        listener.timelineView.postDelayed(listener.timelineView.scrollRunnable, 100);
    }
}
