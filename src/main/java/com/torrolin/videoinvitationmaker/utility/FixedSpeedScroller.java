package com.torrolin.videoinvitationmaker.utility;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * The scroller the image pickers put into their ViewPager (through reflection, as mScroller):
 * every page change scrolls over the same fixed time, whatever duration the pager asks for.
 */
public class FixedSpeedScroller extends Scroller {

    private final int duration = 500;

    public FixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
