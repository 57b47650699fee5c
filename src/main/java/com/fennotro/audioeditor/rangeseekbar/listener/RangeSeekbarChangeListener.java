package com.fennotro.audioeditor.rangeseekbar.listener;

/**
 * Told by the range bar when its selected values change (with where its thumbs now stand, their
 * left edges in pixels) and when only the thumbs move, as when the bar is laid out anew.
 */
public interface RangeSeekbarChangeListener {
    void valueChanged(Number left, Number right, float thumbLeft, float thumbRight);

    void thumbsMoved(float thumbLeft, float thumbRight);
}
