package com.fennotro.openglpresenter.controlpanels.panels.editortimeline;

/**
 * Keeps scrolling the timeline and resizing the item while the left thumb is dragged past the visible edge.
 **/

class LeftThumbAutoScrollRunnable implements Runnable {

    private final LeftThumbTouchListener listener;

    LeftThumbAutoScrollRunnable(LeftThumbTouchListener listener){
        this.listener = listener;
    }

    public void run() {
        // A stop request is handled on the next tick. The flag is cleared after cancelling so a
        // later drag can scroll again.
        if (listener.timelineView.stopAutoScroll) {
            listener.timelineView.cancelAutoScroll();
            listener.timelineView.stopAutoScroll = false;
            return;
        }
        // The speed grows by stepIncrement per tick up to maxStep, and the sign follows the scroll
        // direction.
        if (listener.scrollStep < listener.maxStep) listener.scrollStep += listener.stepIncrement;
        int scrollSpeed = listener.scrollingLeft ? -listener.scrollStep : listener.scrollStep;

        // The timeline scrolls and the start moves by the same amount, so the start stays under
        // the finger.
        listener.timelineView.rangeViewListener.moveItem(scrollSpeed, 0);
        listener.moveBy(scrollSpeed);

        // Repost the runnable after 100ms
        listener.timelineView.postDelayed(listener.timelineView.scrollRunnable, 100);
    }
}
