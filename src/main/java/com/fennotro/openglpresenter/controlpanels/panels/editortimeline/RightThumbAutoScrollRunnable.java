package com.fennotro.openglpresenter.controlpanels.panels.editortimeline;

/**
 * Keeps scrolling the timeline and resizing the item while the right thumb is dragged past the visible edge.
 **/

class RightThumbAutoScrollRunnable implements Runnable {

    private final RightThumbTouchListener listener;

    RightThumbAutoScrollRunnable(RightThumbTouchListener listener){
        this.listener = listener;
    }

    public void run() {
        if (listener.timelineView.stopAutoScroll) {
            listener.timelineView.cancelAutoScroll();
            listener.timelineView.stopAutoScroll = false;
            return;
        }
        // The speed grows by stepIncrement per tick up to maxStep, so resizing accelerates the
        // longer the thumb stays past the edge.
        if (listener.scrollStep < listener.maxStep) listener.scrollStep += listener.stepIncrement;
        int scrollSpeed = listener.scrollingLeft ? -listener.scrollStep : listener.scrollStep;

        // The timeline scrolls and the item resizes by the same amount, so the end stays under the
        // finger.
        listener.timelineView.rangeViewListener.moveItem(scrollSpeed, 0);
        listener.moveBy(scrollSpeed);

        // Repost the runnable after 100ms
        listener.timelineView.postDelayed(listener.timelineView.scrollRunnable, 100);
    }
}
