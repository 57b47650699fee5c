/*
 * Draws one timeline item as a label, a highlight bar, a thumbnail body and left and right resize
 * thumbs. Each child is placed by hand from position and duration times pixelsPerUnit, plus fixed
 * dp offsets. Three touch listeners (body, left thumb, right thumb) read and write this view's
 * package-private fields: position, duration, dragging, the auto-scroll flags, handler and
 * scrollRunnable. They write new timing back here, call layoutToBounds and report changes through
 * TimelineCallbacks. A GestureDetector turns a long press into drag mode and a single tap into
 * setLocked. itemType picks the colours, and the selection state shows or hides the controls.
 */
package com.fennotro.openglpresenter.controlpanels.panels.editortimeline;

import app.file.ColorIds;
import resources.DimenIds;
import app.file.DrawableIds;
import app.file.LayoutIds;
import app.file.MediaFileUtils;
import app.file.StringIds;

import app.timeline.ParentType;
import app.timeline.TimelineCallbacks;
import app.timeline.TimelineUtils;

import app.timeline2.DragState;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * The ComponentTimelineView class represents a timeline component view.
 */

public class ComponentTimelineView extends FrameLayout {
    /**
     * Chooses the label text and what a label click does: select the page when true, remove the
     * item when false.
     */
    private boolean showingAsParent;
    /**
     * Stays -1 until setData supplies an id.
     */
    int itemId = -1;
    String itemType;
    private TextView label;
    private ImageView leftThumb;
    private ImageView rightThumb;
    private ImageView highlightBar;
    private Bitmap thumbnail = null;
    private boolean leftThumbVisible = true;
    private boolean rightThumbVisible = true;

    private float minWidth;
    private float edgeInset;
    private float noValue;
    /**
     * Pixels per timeline unit; position and duration are multiplied by it everywhere to get
     * pixels.
     */
    float pixelsPerUnit;
    private float edgeGap;

    /**
     * Start and length of the item in timeline units, written back by the touch listeners during
     * drags.
     */
    float position;
    float duration;

    /**
     * Receives the drag, resize and click events of this item.
     **/
    TimelineCallbacks rangeViewListener;
    // Offset of the timeline's start inside this view, in pixels
    float timelineOffset;
    /**
     * 15 dp. The body starts this far right of timelineOffset, which leaves room for the left
     * thumb.
     */
    float thumbWidth;
    boolean selected = false;
    boolean draggable = true;
    GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    /**
     * Reported to the listener through setLocked as its negation.
     */
    private boolean controlsVisible = true;
    /**
     * Set by a long press; the body listener only moves the item while this is true.
     */
    boolean dragging = false;
    /**
     * new Handler() binds to the looper of the thread that creates the view.
     */
    Handler handler = new Handler();
    /**
     * Auto-scroll state shared by all three touch listeners. Only one scrollRunnable is kept, and
     * stopAutoScroll is a request that the runnable acts on at its next tick.
     */
    boolean autoScrolling = false;
    boolean stopAutoScroll = false;
    Runnable scrollRunnable;
    Context context;
    /**
     * The item body; the body touch listener is attached to it.
     */
    private AppDataBaseRepositoryInterface thumbnailView;

    /**
     * Constructor for creating timeline view.
     **/
    public ComponentTimelineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The touch listener fields declared below are set by their initializers before the
     * constructor body runs, so they are already non-null when init attaches them.
     */
    private void init(Context context) {
        this.context = context;
        edgeInset = context.getResources().getDimension(DimenIds.timelineEdgeInset);
        minWidth = TimelineUtils.dpToPx(this.context, 40);
        thumbWidth = TimelineUtils.dpToPx(this.context, 15);
        noValue = -1.0F;
        // 65 dp offset before the timeline's start, added to every child's x.
        timelineOffset = TimelineUtils.dpToPx(this.context, 65);
        edgeGap = TimelineUtils.dpToPx(this.context, 2);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        label = (TextView) inflater.inflate(LayoutIds.timelineLabel, this, false);
        leftThumb = new ImageView(this.context);
        rightThumb = new ImageView(this.context);
        // Gives the thumbnail child the current bitmap, and half the scroll parent's width as its
        // scroll offset (0 without a listener).
        thumbnailView = new AppDataBaseRepositoryInterface(this.context, new AppDataBaseRepositoryInterface.ThumbnailSource() {
            @Override
            public int getScrollOffset() {
                return rangeViewListener != null ? rangeViewListener.getScrollParentWidth() / 2 : 0;
            }

            @Override
            public Bitmap getThumbnail() {
                return thumbnail;
            }
        });
        highlightBar = new ImageView(this.context);
        highlightBar.setBackgroundResource(DrawableIds.timelineHighlight);
        // showingAsParent still has its default false here, so the child label is shown until
        // setShowingAsParent changes it.
        label.setText(showingAsParent ? StringIds.parentLabel : StringIds.childLabel);
        label.setBackgroundResource(DrawableIds.timelineLabelBackground);
        leftThumb.setBackgroundResource(DrawableIds.timelineThumbBackground);
        rightThumb.setBackgroundResource(DrawableIds.timelineThumbBackground);
        leftThumb.setImageResource(DrawableIds.timelineThumbArrow);
        rightThumb.setImageResource(DrawableIds.timelineThumbArrow);
        // Rotating the same arrow drawable by 180° makes it point the other way on the right
        // thumb.
        rightThumb.setRotation(180f);
        leftThumb.setPadding((int) edgeGap, 0, (int) edgeGap, 0);
        rightThumb.setPadding((int) edgeGap, 0, (int) edgeGap, 0);
        // Must run after the backgrounds are set, because it casts each background to
        // GradientDrawable.
        updateColors();
        // Add order sets drawing order: the thumbs draw over the thumbnail, which draws over the
        // highlight and the label.
        addView(label);
        addView(highlightBar);
        addView(thumbnailView);
        addView(leftThumb);
        addView(rightThumb);
        thumbnailView.setOnTouchListener(bodyTouchListener);
        leftThumb.setOnTouchListener(leftThumbTouchListener);
        rightThumb.setOnTouchListener(rightThumbTouchListener);
        // A new item starts with its controls hidden, as if unselected.
        setControlsVisibility(false);

        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rangeViewListener != null) {
                    if (showingAsParent) {
                        rangeViewListener.onPageSelected(itemId);
                    } else {
                        rangeViewListener.onItemRemoved(itemId);
                    }
                }
            }
        });
        gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                Log.i("ComponentTouch", "onLongPress");

                // dragging is set even for a non-draggable item; the body listener checks
                // draggable separately.
                dragging = true;
                if (draggable) {
                    if (rangeViewListener != null) {
                        // 2: the whole item is moved
                        rangeViewListener.onItemUpdated(itemId, itemType, 2, DragState.START, position, duration);
                    }
                    if (!selected && rangeViewListener != null) {
                        rangeViewListener.setLocked(itemId, !controlsVisible);
                    }
                    // The background is reset and mutated before recolouring, so the dragging
                    // colour does not change other views that share the same drawable state.
                    thumbnailView.setBackgroundResource(DrawableIds.timelineItemBackground);
                    GradientDrawable mDrawable = (GradientDrawable) thumbnailView.getBackground();
                    mDrawable.mutate();
                    mDrawable.setColor(ContextCompat.getColor(getContext(), ColorIds.itemDragging));
                    // Controls stay hidden for the rest of the drag; ACTION_UP in the body
                    // listener shows them again.
                    setControlsVisibility(false);
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.i("ComponentTouch", "onSingleTapConfirmed");
                if (rangeViewListener != null) {
                    rangeViewListener.setLocked(itemId, !controlsVisible);
                }
                return super.onSingleTapConfirmed(e);
            }

            // Only logs; it returns the default result.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.i("ComponentTouch", " onScroll X" + distanceX + " Y" + distanceY);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        };
        gestureDetector = new GestureDetector(this.context, gestureListener);
    }

    // Body Touch
    private final OnTouchListener bodyTouchListener = new BodyTouchListener(this);

    // Right Thumb Touch
    private OnTouchListener rightThumbTouchListener = new RightThumbTouchListener(this);

    // Left Thumb Touch
    private OnTouchListener leftThumbTouchListener = new LeftThumbTouchListener(this);

    /**
     * l, t, r and b are this view's bounds in its parent. Children are laid out in this view's own
     * coordinates, so only the height b - t is used.
     */
    private void layoutChildren(int l, int t, int r, int b) {
        // The thumbnail View
        layoutThumbnail(l, t, r, b);
        layoutLeftThumb(l, t, r, b);
        layoutRightThumb(l, t, r, b);
        layoutHighlight(l, t, r, b);
        layoutLabel(l, t, r, b);
    }

    /**
     * The highlight spans the body plus edgeGap on each side, less a 1 dp inset. For example, with
     * 100 px per unit, position 2, duration 3, density 1, offset 65 and thumb 15: left is 280, and
     * the bar runs from 279 to 581.
     */
    private void layoutHighlight(int l, int t, int r, int b) {
        int left = (int) (position * pixelsPerUnit) + (int) timelineOffset + (int) thumbWidth;
        int width = (int) (duration * pixelsPerUnit);
        int inset = MediaFileUtils.dpToPx(context, 1.0F);
        float gap = edgeGap;
        int adjLeft = (int) (left - gap) + inset;
        int adjRight = (int) (left + width + gap) - inset;
        int adjTop = inset;
        int adjBottom = (inset) + (b - t - (inset * 2));
        highlightBar.layout(adjLeft, adjTop, adjRight, adjBottom);
    }

    /**
     * Subtracting the offsets again puts the label's left at position × pixelsPerUnit. The label
     * is centred vertically.
     */
    private void layoutLabel(int l, int t, int r, int b) {
        int left = (int) (position * pixelsPerUnit) + (int) timelineOffset + (int) thumbWidth;
        int width = label.getMeasuredWidth();
        int height = label.getMeasuredHeight();
        int alignedLeft = (int) (left - timelineOffset - thumbWidth);
        int centerTop = (int) ((b - t) / 2f - height / 2f);
        label.layout(alignedLeft, centerTop, width + alignedLeft, height + centerTop);

    }

    /**
     * The left thumb occupies the thumbWidth just before the body's start and runs from inset to
     * height minus inset.
     */
    private void layoutLeftThumb(int l, int t, int r, int b) {
        int left = (int) (position * pixelsPerUnit) + (int) timelineOffset + (int) thumbWidth;
        int inset = MediaFileUtils.dpToPx(context, 1.0F);
        int thumbWidthInt = (int) thumbWidth;
        int adjLeft = left - thumbWidthInt;
        int adjRight = (left - thumbWidthInt) + thumbWidthInt;
        int adjTop = inset;
        int adjBottom = (b - t) + (inset - inset) - inset;
        leftThumb.layout(adjLeft, adjTop, adjRight, adjBottom);
    }

    /**
     * The right thumb starts where the body ends and is thumbWidth wide.
     */
    private void layoutRightThumb(int l, int t, int r, int b) {
        int left = (int) (position * pixelsPerUnit) + (int) timelineOffset + (int) thumbWidth;
        int width = (int) (duration * pixelsPerUnit);
        int inset = MediaFileUtils.dpToPx(context, 1.0F);
        int adjLeft = left + width;
        int thumbWidthInt = (int) thumbWidth;
        int adjRight = left + width + thumbWidthInt;
        int adjTop = inset;
        int adjBottom = (b - t) + (inset - inset) - inset;
        rightThumb.layout(adjLeft, adjTop, adjRight, adjBottom);
    }


    /**
     * The body is inset 1 dp on the sides, and by edgeGap plus the inset at top and bottom. With
     * height 60, gap 2 and inset 1, top is 3 and bottom is 57.
     */
    private void layoutThumbnail(int l, int t, int r, int b) {
        int left = (int) (position * pixelsPerUnit) + (int) timelineOffset + (int) thumbWidth;
        int width = (int) (duration * pixelsPerUnit);
        int inset = MediaFileUtils.dpToPx(context, 1.0F);
        int adjLeft = left + inset;
        float gap = edgeGap;
        int adjTop = (int) (0 + gap) + inset;
        int adjRight = (int) (width + adjLeft - inset * 2f);
        int adjBottom = (int) ((b - t) + adjTop - (gap * 2f) - (inset * 2f));
        thumbnailView.layout(adjLeft, adjTop, adjRight, adjBottom);
    }

    /**
     * Lets the touch listeners re-place the children right after changing position, duration or
     * scale, without a measure pass.
     */
    void layoutToBounds() {
        final int l = getLeft();
        final int r = getRight();
        final int t = getTop();
        final int b = getBottom();
        layoutChildren(l, t, r, b);
    }

    /**
     * Resets and mutates all four backgrounds, but only recolours the body. Unknown or null types
     * keep the default colour. The alpha of 153 makes the colour 60 % opaque.
     */
    void updateColors() {
        thumbnailView.setBackgroundResource(DrawableIds.timelineItemBackground);
        highlightBar.setBackgroundResource(DrawableIds.timelineHighlight);
        leftThumb.setBackgroundResource(DrawableIds.timelineThumbBackground);
        rightThumb.setBackgroundResource(DrawableIds.timelineThumbBackground);
        GradientDrawable gdThumbnail = (GradientDrawable) thumbnailView.getBackground();
        gdThumbnail.mutate();
        GradientDrawable gdHl = (GradientDrawable) highlightBar.getBackground();
        gdHl.mutate();
        GradientDrawable gdLeft = (GradientDrawable) leftThumb.getBackground();
        gdLeft.mutate();
        GradientDrawable gdRight = (GradientDrawable) rightThumb.getBackground();
        gdRight.mutate();
        int baseColor = ContextCompat.getColor(getContext(), ColorIds.itemDefault);
        if (null != itemType) {
            switch (itemType) {
                case "PARENT":
                    baseColor = ContextCompat.getColor(getContext(), ColorIds.itemParent);
                    break;
                case "PAGE":
                    baseColor = ContextCompat.getColor(getContext(), ColorIds.itemPage);
                    break;
                case "IMAGE":
                    baseColor = ContextCompat.getColor(getContext(), ColorIds.itemImage);
                    break;
                case "TEXT":
                    baseColor = ContextCompat.getColor(getContext(), ColorIds.itemText);
                    break;
            }
        }
        int finalColor = Color.argb(153, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        gdThumbnail.setColor(finalColor);
    }

    /**
     * When shown, the label appears only for PARENT items. A highlight corner is rounded by 3 dp
     * only where that side's thumb is hidden; for example, a hidden left thumb gives rounded left
     * corners and square right ones. When hidden, the body gets all four corners rounded and the
     * other children become invisible.
     */
    void setControlsVisibility(boolean visible) {
        controlsVisible = visible;
        thumbnailView.setBackgroundResource(DrawableIds.timelineItemBackground);
        GradientDrawable gdThumbnail = (GradientDrawable) thumbnailView.getBackground();
        gdThumbnail.mutate();
        if (visible) {
            boolean isParent = ParentType.PARENT.name().equals(itemType);
            label.setVisibility(isParent ? View.VISIBLE : View.INVISIBLE);
            highlightBar.setVisibility(View.VISIBLE);
            GradientDrawable gdHl = (GradientDrawable) highlightBar.getBackground();
            gdHl.mutate();
            int radius = TimelineUtils.dpToPx(context, 3);
            float leftRadius = leftThumbVisible ? 0f : radius, leftRadiusY = leftThumbVisible ? 0f : radius;
            float rightRadius = rightThumbVisible ? 0f : radius, rightRadiusY = rightThumbVisible ? 0f : radius;
            // Radii pairs are in top-left, top-right, bottom-right, bottom-left order.
            gdHl.setCornerRadii(new float[]{
                    leftRadius, leftRadiusY, rightRadius, rightRadiusY,
                    rightRadius, rightRadiusY, leftRadius, leftRadiusY
            });
            gdThumbnail.setCornerRadii(new float[]{
                    0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f
            });
            leftThumb.setVisibility(leftThumbVisible ? View.VISIBLE : View.INVISIBLE);
            rightThumb.setVisibility(rightThumbVisible ? View.VISIBLE : View.INVISIBLE);
        } else {
            float allRadius = TimelineUtils.dpToPx(context, 3);
            gdThumbnail.setCornerRadii(new float[]{
                    allRadius, allRadius,
                    allRadius, allRadius,
                    allRadius, allRadius,
                    allRadius, allRadius
            });
            label.setVisibility(View.INVISIBLE);
            highlightBar.setVisibility(View.INVISIBLE);
            leftThumb.setVisibility(View.INVISIBLE);
            rightThumb.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops the current auto-scroll operation.
     **/
    public void cancelAutoScroll() {
        // Clears the flag, then removes every pending callback and message on this handler, not
        // only the scroll runnable.
        autoScrolling = false;
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
            scrollRunnable = null;
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Invalidates and redraws the thumbnail view.
     **/
    public void invalidateThumbnail() {
        thumbnailView.invalidate();
    }

    /**
     * Sets the position and duration of the component timeline view.
     *
     * @param position timeline position
     * @param duration timeline duration
     */

    public void setPositionAndDuration(float position, float duration) {
        // Re-lays out the children at once for the new timing.
        this.position = position;
        this.duration = duration;
        layoutToBounds();
    }

    /**
     * Sets all data for the component timeline view.
     *
     * @param itemId        id of the item
     * @param type          type of the item
     * @param isSelected    selection state of the item
     * @param pos           position of the item
     * @param dur           duration of the item
     * @param pixelsPerUnit pixels per unit scaling
     */
    public void setData(int itemId, String type, boolean isSelected, float pos, float dur, float pixelsPerUnit) {
        // Does not relayout; the colours depend on type, and the controls follow the selection.
        Log.i("LifeCycleTest", "setData - itemId - " + getClass().getSimpleName() + itemId);
        this.itemId = itemId;
        this.itemType = type;
        this.selected = isSelected;
        position = pos;
        duration = dur;
        this.pixelsPerUnit = pixelsPerUnit;
        updateColors();
        setControlsVisibility(isSelected);
    }

    /**
     * Sets the thumbnail bitmap.
     *
     * @param bmp bitmap to set as thumbnail
     */
    public void setThumbnail(Bitmap bmp) {
        thumbnail = bmp;
        thumbnailView.setImageBitmap(bmp);
    }

    /**
     * Sets the selection state of the item.
     *
     * @param isSelected true when selected else false
     */
    public void setSelectedItem(boolean isSelected) {
        selected = isSelected;
        setControlsVisibility(isSelected);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.i("LifeCycleTest", "onLayout - " + getClass().getSimpleName() + " " + itemId + " changed:" + changed);
        // Runs after FrameLayout's own placement and overrides it with the timeline positions.
        layoutChildren(l, t, r, b);
    }

    /**
     * Set Controller ComponentTimelineView Listener
     */
    public void setComponentRangeViewListener(TimelineCallbacks listener) {
        this.rangeViewListener = listener;
    }

    /**
     * Set component ComponentTimelineView pixels per second scale
     *
     * @param pps {Pixels Per Second} - Float value
     */
    public void setComponentTimelinePPS(float pps) {
        this.pixelsPerUnit = pps;
        layoutToBounds();
    }

    public void setIsItemDraggable(boolean draggable) {
        // Read on long press and on each body touch event.
        this.draggable = draggable;
    }

    /**
     * Sets the visibility of the left thumb control.
     *
     * @param visible true to show else false
     */
    public void setLeftThumbVisibility(boolean visible) {
        // Re-applies visibility with the current selection, so the thumb and corner radii update
        // immediately.
        leftThumbVisible = visible;
        setControlsVisibility(selected);
    }

    /**
     * Sets the visibility of the right thumb control.
     *
     * @param visible true to show else false
     */
    public void setRightThumbVisibility(boolean visible) {
        rightThumbVisible = visible;
        setControlsVisibility(selected);
    }

    /**
     * Sets whether the item is shown as a parent, which changes the label text and its click action.
     *
     * @param isParentNeeded true when the item is shown as a parent
     */
    public void setShowingAsParent(boolean isParentNeeded) {
        this.showingAsParent = isParentNeeded;
        label.setText(isParentNeeded ? StringIds.parentLabel : StringIds.childLabel);
    }

}
