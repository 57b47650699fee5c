/*
 * Horizontal RecyclerView that works out a pixel size for its items and hands it to a
 * RangeAdapter. Layout attributes pick one of two modes: a span count, where items share the
 * padded width equally (the count can come from the adapter's item count), or fitting an aspect
 * ratio into the padded area. setupAdapter waits for the first global layout so that real sizes
 * are known. It then stores the adapter, sends it the computed size, attaches it, and adds an
 * ItemTouchHelper when the adapter also implements ItemTouchHelperAdapter. After that,
 * onSizeChanged recomputes and resends the size whenever the dimensions change.
 */
package com.fennotro.openglpresenter.views;

import adapter.base.RangeAdapter;

import app.file.AttrIds2;
import app.file.MediaFileUtils;

import app.selection.ItemTouchCallback;
import app.touch.ItemTouchHelperAdapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class LinearHorizontalRecycler extends RecyclerView {
    private RangeAdapter adapter = null;
    private ItemTouchHelper touchHelper;
    /**
     * When true, computeItemSize overwrites spanCount with the adapter's current item count on
     * every call.
     */
    private boolean countFromAdapter = false;
    /**
     * Any value of zero or less selects the ratio-fit branch instead of equal widths.
     */
    private float spanCount = -1;
    /**
     * Ratio used only when there is no positive span; it stays 1:1 unless both ratio attributes
     * are positive.
     */
    private Size defaultSize = new Size(1, 1);

    public LinearHorizontalRecycler(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds2.linearHorizontalRecycler);
        if (typedArray != null) {
            countFromAdapter = typedArray.getBoolean(AttrIds2.linearHorizontalRecyclerCountFromAdapter, false);
            spanCount = typedArray.getFloat(AttrIds2.linearHorizontalRecyclerSpanCount, -1);
            int width = typedArray.getInt(AttrIds2.linearHorizontalRecyclerRatioWidth, 1);
            int height = typedArray.getInt(AttrIds2.linearHorizontalRecyclerRatioHeight, 1);
            // Non-positive attribute values are ignored, which keeps a zero or negative ratio out
            // of calculateFitSize.
            if (width > 0 && height > 0) defaultSize = new Size(width, height);
            typedArray.recycle();
        }
        initLayoutManager(context);
    }

    /**
     * Returns the size for one item inside the given width and height after subtracting this
     * view's padding. It may also rewrite spanCount as a side effect.
     */
    private Size computeItemSize(int viewGroupWidth, int parentHeight) {
        if (countFromAdapter && adapter != null) {
            spanCount = adapter.getItemCount();
        }
        int childWidthSpace = viewGroupWidth - (getPaddingLeft() + getPaddingRight());
        int childHeightSpace = parentHeight - (getPaddingTop() + getPaddingBottom());
        // With countFromAdapter set and an empty adapter, spanCount becomes 0, so the ratio branch
        // runs.
        if (spanCount > 0) {
            float span = spanCount;
            if (adapter != null) {
                float adapterCount = adapter.getItemCount();
                // The span is capped at the item count so a few items fill the row. For example,
                // spanCount 5 with 3 items and 900 px of padded width gives 300 px each instead of
                // 180. With zero items the configured span is kept.
                if (adapterCount > 0 && spanCount > adapterCount) span = adapterCount;
            }
            int childWidth = Math.round(childWidthSpace / span);
            // In span mode every item takes the full padded height.
            int childHeight = childHeightSpace;
            return new Size(childWidth, childHeight);
        } else {
            // The default ratio is fitted into the padded space, and the float results are
            // truncated to whole pixels.
            float[] sizes = MediaFileUtils.calculateFitSize(
                    defaultSize.getWidth(), defaultSize.getHeight(), childWidthSpace, childHeightSpace);
            int fitChildWidth = (int) sizes[0];
            int fitChildHeight = (int) sizes[1];
            return new Size(fitChildWidth, fitChildHeight);
        }
    }

    private void initLayoutManager(Context context) {
        // Horizontal and not reversed.
        NpaLinearLayoutManager layoutManager = new NpaLinearLayoutManager(
                context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.i("RLC", "onLayout -- l : " + l + " -- t : " + t + " -- r : " + r + " -- b : " + b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i("RLC", "onSizeChanged -- w : " + w + " -- h : " + h + " -- oldw : " + oldw + " -- oldh : " + oldh);

        // Size changes are ignored until setupAdapter's listener has stored an adapter; that
        // listener does the first sizing itself.
        if (adapter != null) {
            if (w != oldw || h != oldh) {
                ViewParent viewParent = getParent();
                int parentWidth = w;
                if (viewParent != null) {
                    ViewGroup viewGroup = (ViewGroup) viewParent;
                    // The parent's width is used rather than this view's own width, falling back
                    // to the own width only when there is no parent.
                    parentWidth = viewGroup.getWidth();
                }
                Size size = computeItemSize(parentWidth, h);
                adapter.onRangeInserted(size.getWidth(), size.getHeight());
            }
        }
    }

    /**
     * Defers all work to the next global layout so that getWidth and getHeight are no longer zero.
     */
    public void setupAdapter(final RangeAdapter adapter) {
        Log.i("RLC", "setupAdapter -- getWidth : " + getWidth() +
                " -- getHeight : " + getHeight());
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Log.i("RLC", "onGlobalLayout -- getWidth : " + getWidth() +
                                " -- getHeight : " + getHeight());
                        // Removing the listener first makes it run once per setupAdapter call.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Only the first call stores and attaches an adapter. Later calls ignore
                        // their argument and only resend a size to the stored adapter, measured
                        // from this view's own width.
                        if (LinearHorizontalRecycler.this.adapter == null) {
                            LinearHorizontalRecycler.this.adapter = adapter;
                            int width = getWidth();
                            ViewParent viewParent = getParent();
                            int parentWidth = width;
                            if (viewParent != null) {
                                ViewGroup viewGroup = (ViewGroup) viewParent;
                                parentWidth = viewGroup.getWidth();
                            }
                            Size size = computeItemSize(parentWidth, getHeight());
                            // The adapter gets the item size before setAdapter, so it already
                            // knows the dimensions when binding starts.
                            LinearHorizontalRecycler.this.adapter.onRangeInserted(
                                    size.getWidth(), size.getHeight());
                            setAdapter(LinearHorizontalRecycler.this.adapter);
                            if (LinearHorizontalRecycler.this.adapter instanceof ItemTouchHelperAdapter) {
                                ItemTouchCallback itemTouchCallback =
                                        new ItemTouchCallback((ItemTouchHelperAdapter) LinearHorizontalRecycler.this.adapter);
                                touchHelper = new ItemTouchHelper(itemTouchCallback);
                                touchHelper.attachToRecyclerView(LinearHorizontalRecycler.this);
                            }
                        } else {
                            Size size = computeItemSize(getWidth(), getHeight());
                            LinearHorizontalRecycler.this.adapter.onRangeInserted(
                                    size.getWidth(), size.getHeight());
                        }
                    }
                });
    }

}
