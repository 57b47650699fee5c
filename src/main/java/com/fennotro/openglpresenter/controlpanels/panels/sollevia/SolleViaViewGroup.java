/*
 * Lays out the timeline's scrolling content from a total duration and a pixels-per-second scale,
 * with content width = totalTime * pixelPerSecond. The scroll content strip is placed near the
 * top, starting half the parent's width in, and the component timeline row is placed below it and
 * shifted further left. The setters only store values; the new sizes take effect on the next
 * layout pass, which the caller must request.
 */
package com.fennotro.openglpresenter.controlpanels.panels.sollevia;

import app.file.ViewIds;
import app.file.ViewIds2;

import app.timeline.TimelineUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SolleViaViewGroup extends ViewGroup {

    private float totalTime = 15f;
    private float pixelPerSecond = 100f;

    public SolleViaViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    public float getPps() {
        return pixelPerSecond;
    }

    public float getTotalTime() {
        return totalTime;
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        Log.i("TestLifeCycle", "CustomViewGroup onLayout get called : " + i + "/" + i1 + "/" + i2 + "/" + i3 + " -- changed : " + b);
        int initialLeft = TimelineUtils.dpToPx(getContext(), 65);

        int childCount = getChildCount();
        // With the defaults of 15 s and 100 px/s this gives 1500 px.
        float viewWidth = totalTime * pixelPerSecond;

        int handleRadius = TimelineUtils.dpToPx(getContext(), 15);
        int handleBottom = TimelineUtils.dpToPx(getContext(), 25);
        int componentTimelineHeight = (int) getContext().getResources().getDimension(ViewIds.componentTimelineHeight);
        int offset = TimelineUtils.dpToPx(getContext(), 5);

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // The content strip starts at the parent's horizontal center; the component timeline sits below it
        for (int count = 0; count < childCount; count++) {
            View child = getChildAt(count);
            int id = child.getId();

            if (id == ViewIds2.scrollContentContainer) {
                // Example with a parent 1080 px wide and handleRadius 30 px: left = 540 - 30 =
                // 510, and right = 510 + 1500 + 1080 = 3090. The extra parent width lets the end
                // of the content scroll to the center.
                left = ((View) getParent()).getWidth() / 2 - handleRadius;
                right = (int) (left + viewWidth + ((View) getParent()).getWidth());
                bottom = handleBottom;
                top = offset;
            } else if (id == ViewIds2.componentTimelineView) {
                // Continuing the example with initialLeft 130 px: left = 380, top = 10 + 50 + 10 =
                // 70 with offset 10 and handleBottom 50, and right = 380 + 60 + 1500 + 130 = 2070.
                left = ((View) getParent()).getWidth() / 2 - handleRadius - initialLeft;
                top = offset + handleBottom + offset;
                right = (int) (left + (handleRadius * 2.0f + viewWidth + initialLeft));
                bottom = top + componentTimelineHeight;
            }
            // A child with any other id reuses the bounds from the previous loop iteration, or all
            // zeros if it comes first.
            child.layout(left, top, right, bottom);
        }

    }

    public void setPixelPerSecond(float pixelPerSecond) {
        this.pixelPerSecond = pixelPerSecond;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }
}
