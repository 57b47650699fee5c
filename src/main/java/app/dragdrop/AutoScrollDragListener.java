/*
 * Drives edge auto-scrolling for the tree while a drag is in progress. On drag start it fixes four
 * pixel thresholds from the view's size. Each location event compares the drag point with them
 * and, when the point enters a zone, posts one of the four scroll Runnables on the handler. Those
 * Runnables re-post themselves and read scrollStep, scrollAccel, scrollMaxStep and the direction
 * flags from this listener. Leaving the zone, entering or exiting the view, or the drag ending
 * clears the flags and cancels the pending task, and the end of a drag also detaches the shared
 * placeholder view.
 */
package app.dragdrop;

import app.file.MediaFileUtils;
import app.file.ViewIds2;
import app.timeline.TimelineUtils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

class AutoScrollDragListener implements View.OnDragListener {

    /**
     * Owner of the scrollers and of placeholderView; the scroll tasks reach the scroll views
     * through this reference.
     */
    final DragTreeLayout dragTreeLayout;
    final Context context;
    /**
     * At most one of the four flags is true at a time. A direction starts only while scrollTask is
     * null, and every stop clears both its flag and scrollTask. The running task keeps re-posting
     * itself only while its own flag stays set.
     */
    boolean scrollingDown;
    boolean scrollingRight;
    boolean scrollingUp;
    boolean scrollingLeft;
    /**
     * Created on the constructing thread, so posted tasks run on that thread's looper.
     */
    Handler handler;
    int scrollStep; // Distance scrolled on each step
    int scrollAccel; // Amount the step grows each time
    int scrollMaxStep;
    /**
     * Zone thresholds in pixels, in the coordinates of the view receiving the drag events; they
     * hold meaningful values only after ACTION_DRAG_STARTED has set them.
     */
    int topEdge;
    int leftEdge;
    int rightEdge;
    int bottomEdge;
    /**
     * The one pending scroll Runnable, or null when no direction is active; this same instance is
     * passed to removeCallbacks to cancel its delayed re-post.
     */
    Runnable scrollTask;

    AutoScrollDragListener(final DragTreeLayout dragTreeLayout, Context context) {
        this.dragTreeLayout = dragTreeLayout;
        this.context=context;
        handler = new Handler();
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();

        switch (action) {

            case DragEvent.ACTION_DRAG_STARTED:
                Log.e("DragDrop Example", "ACTION_DRAG_STARTED : " + v.getId());
                // Edges are recomputed at each drag start, so they follow the view's current size.
                // The right edge also subtracts the side panel's width: a 1080 px wide view with a
                // 300 px panel, where 60 dp comes to 150 px, puts the right edge at 630.
                topEdge = MediaFileUtils.dpToPx(context, 45);
                leftEdge = MediaFileUtils.dpToPx(context, 50);
                View leftView = this.dragTreeLayout.findViewById(ViewIds2.sidePanel);
                int leftViewWidth = leftView.getWidth();
                rightEdge = v.getWidth() - leftViewWidth - MediaFileUtils.dpToPx(context, 60);
                bottomEdge = v.getHeight() - MediaFileUtils.dpToPx(context, 30);
                scrollAccel = TimelineUtils.dpToPx(context, 4);
                scrollMaxStep = TimelineUtils.dpToPx(context, 25);
                // Returning true tells the framework this view wants the rest of this drag's
                // events.
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
                Log.e("DragDrop Example", "ACTION_DRAG_ENTERED : " + v.getId());
                // Entering or leaving the view stops any scrolling in progress; only a later
                // location event can start a zone again.
                this.scrollingDown = false;
                this.scrollingRight = false;
                this.scrollingUp = false;
                this.scrollingLeft = false;
                this.handler.removeCallbacks(this.scrollTask);
                this.scrollTask = null;
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                Log.e("DragDrop Example", "ACTION_DRAG_EXITED : " + v.getId());
                this.scrollingDown = false;
                this.scrollingRight = false;
                this.scrollingUp = false;
                this.scrollingLeft = false;
                this.handler.removeCallbacks(this.scrollTask);
                this.scrollTask = null;
                return true;

            case DragEvent.ACTION_DRAG_LOCATION:
                // The comparisons are inclusive, so a point exactly on an edge counts as inside
                // that zone.
                boolean isVerticalTopScroll = event.getY() <= topEdge;
                boolean isVerticalBottomScroll = event.getY() >= bottomEdge;
                boolean isHorizontalLeftScroll = event.getX() <= leftEdge;
                boolean isHorizontalRightScroll = event.getX() >= rightEdge;
                // Directions are tried in the order left, up, right, down, each start check
                // followed by its stop check. In a corner, the first direction started keeps
                // scrollTask, and another can start only after it stops. Dragging rightward out of
                // the top-left corner starts left scrolling; once x passes leftEdge, the left stop
                // and the up start both happen in the same event.
                if (!this.scrollingLeft && isHorizontalLeftScroll && this.scrollTask == null) {
                    this.scrollingLeft = true;
                    // Resetting the step makes each new scroll begin slowly; the task adds
                    // scrollAccel before its first scroll.
                    this.scrollStep = 0;
                    this.scrollTask = new ScrollLeftTask(AutoScrollDragListener.this);
                    // Posted without delay, so the first scroll happens on the next turn of the
                    // looper.
                    this.handler.post(this.scrollTask);
                }
                if (this.scrollingLeft && !isHorizontalLeftScroll) {
                    this.scrollingLeft = false;
                    this.handler.removeCallbacks(this.scrollTask);
                    this.scrollTask = null;
                }

                if (!this.scrollingUp && isVerticalTopScroll && this.scrollTask == null) {
                    this.scrollingUp = true;
                    this.scrollStep = 0;
                    this.scrollTask = new ScrollUpTask(AutoScrollDragListener.this);
                    this.handler.post(this.scrollTask);
                }
                if (this.scrollingUp && !isVerticalTopScroll) {
                    this.scrollingUp = false;
                    this.handler.removeCallbacks(this.scrollTask);
                    this.scrollTask = null;
                }

                if (!this.scrollingRight && isHorizontalRightScroll && this.scrollTask == null) {
                    this.scrollingRight = true;
                    this.scrollStep = 0;
                    this.scrollTask = new ScrollRightTask(AutoScrollDragListener.this);
                    this.handler.post(this.scrollTask);
                }
                if (this.scrollingRight && !isHorizontalRightScroll) {
                    this.scrollingRight = false;
                    this.handler.removeCallbacks(this.scrollTask);
                    this.scrollTask = null;
                }

                if (!this.scrollingDown && isVerticalBottomScroll && this.scrollTask == null) {
                    this.scrollingDown = true;
                    this.scrollStep = 0;
                    this.scrollTask = new ScrollDownTask(AutoScrollDragListener.this);
                    this.handler.post(this.scrollTask);
                }
                if (this.scrollingDown && !isVerticalBottomScroll) {
                    this.scrollingDown = false;
                    this.handler.removeCallbacks(this.scrollTask);
                    this.scrollTask = null;
                }
                return true;

            case DragEvent.ACTION_DROP:
                Log.e("DragDrop Example", "ACTION_DROP : " + v.getId());
                // Gets the item containing the dragged data
                Object localState = event.getLocalState();
                // The local state is the object the drag was started with; here it is cast to
                // ViewGroup and set visible.
                if (localState != null) {
                    ((ViewGroup) localState).setVisibility(View.VISIBLE);
                }
                // returns true to indicate a successful drop
                return true;

            case DragEvent.ACTION_DRAG_ENDED:
                Log.e("DragDrop Example", "ACTION_DRAG_ENDED : " + v.getId() + " and " + event.getResult());
                // Runs whether or not the drop succeeded, so scrolling stops and the placeholder
                // is taken out of any parent it was inserted into during the drag.
                this.scrollingDown = false;
                this.scrollingRight = false;
                this.scrollingUp = false;
                this.scrollingLeft = false;
                this.handler.removeCallbacks(this.scrollTask);
                this.scrollTask = null;
                ViewGroup viewGroup = (ViewGroup) dragTreeLayout.placeholderView.getParent();
                // The placeholder may not be attached when the drag ends, so it is removed only
                // when it has a parent.
                if (viewGroup != null) {
                    viewGroup.removeView(dragTreeLayout.placeholderView);
                }
                return true;


            default:
                Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                break;
        }
        // Only unrecognised actions reach here; false reports the event as not handled.
        return false;
    }
}
