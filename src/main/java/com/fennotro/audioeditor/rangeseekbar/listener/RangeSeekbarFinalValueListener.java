package com.fennotro.audioeditor.rangeseekbar.listener;

/**
 * Told by the range bar the values a drag ends on, when the finger is lifted.
 */
public interface RangeSeekbarFinalValueListener {
    void finalValue(Number left, Number right);
}
