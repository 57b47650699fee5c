package com.fennotro.audioeditor.rangeBar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennotro.audioeditor.rangeseekbar.listener.RangeSeekbarChangeListener;
import com.fennotro.audioeditor.rangeseekbar.listener.RangeSeekbarFinalValueListener;

/**
 * A bar with two thumbs that select a range between a minimum and a maximum value. Values move in
 * steps from the minimum; the selected range is kept at least minGap and at most maxGap wide. The
 * thumb being dragged swells into a bubble. Setters take effect on apply().
 */
public class BubbleThumbRangeSeekbar extends View {

    private static final int NO_THUMB = 0, LEFT_THUMB = 1, RIGHT_THUMB = 2;

    private float minValue = 0, maxValue = 100;
    private float minStartValue = 0, maxStartValue = 100;
    private float steps = 0;
    private float minGap = 0, maxGap = 0;
    private int barColor = Color.GRAY, barHighlightColor = Color.BLUE;

    private float selectedMin = 0, selectedMax = 100;
    private int pressedThumb = NO_THUMB;

    private final float thumbRadius, bubbleRadius, barHeight;
    private final RectF leftThumbRect = new RectF(), rightThumbRect = new RectF();
    private final RectF bar = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RangeSeekbarChangeListener changeListener;
    private RangeSeekbarFinalValueListener finalValueListener;

    public BubbleThumbRangeSeekbar(Context context) {
        this(context, null);
    }

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        bubbleRadius = 16 * density;
        barHeight = 4 * density;
    }

    public BubbleThumbRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public BubbleThumbRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public BubbleThumbRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public BubbleThumbRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    public BubbleThumbRangeSeekbar setSteps(float steps) {
        this.steps = steps;
        return this;
    }

    public BubbleThumbRangeSeekbar setMinGap(float minGap) {
        this.minGap = minGap;
        return this;
    }

    public BubbleThumbRangeSeekbar setMaxGap(float maxGap) {
        this.maxGap = maxGap;
        return this;
    }

    public BubbleThumbRangeSeekbar setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public BubbleThumbRangeSeekbar setBarHighlightColor(int barHighlightColor) {
        this.barHighlightColor = barHighlightColor;
        return this;
    }

    public void setOnRangeSeekbarChangeListener(RangeSeekbarChangeListener changeListener) {
        this.changeListener = changeListener;
        notifyValueChanged();
    }

    public void setOnRangeSeekbarFinalValueListener(RangeSeekbarFinalValueListener finalValueListener) {
        this.finalValueListener = finalValueListener;
    }

    /**
     * Takes the values set: a start value outside the bar's range falls back to that end of it.
     */
    public void apply() {
        selectedMin = minStartValue >= minValue && minStartValue <= maxValue ? minStartValue : minValue;
        selectedMax = maxStartValue >= minValue && maxStartValue <= maxValue ? maxStartValue : maxValue;
        placeThumbs();
        notifyValueChanged();
        invalidate();
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    public RectF getLeftThumbRect() {
        return leftThumbRect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * bubbleRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        placeThumbs();
        if (changeListener != null) {
            changeListener.thumbsMoved(leftThumbRect.left, rightThumbRect.left);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie, the one the finger is on the side of.
                float toLeft = Math.abs(x - leftThumbRect.centerX());
                float toRight = Math.abs(x - rightThumbRect.centerX());
                pressedThumb = toLeft < toRight || (toLeft == toRight && x < leftThumbRect.centerX()) ? LEFT_THUMB : RIGHT_THUMB;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == NO_THUMB) return false;
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == NO_THUMB) return false;
                moveThumb(x);
                pressedThumb = NO_THUMB;
                invalidate();
                if (finalValueListener != null) {
                    finalValueListener.finalValue(selectedMin, selectedMax);
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + bubbleRadius;
        bar.set(trackLeft(), centerY - barHeight / 2, trackRight(), centerY + barHeight / 2);
        paint.setColor(barColor);
        canvas.drawRoundRect(bar, barHeight / 2, barHeight / 2, paint);
        paint.setColor(barHighlightColor);
        canvas.drawRect(leftThumbRect.centerX(), bar.top, rightThumbRect.centerX(), bar.bottom, paint);
        canvas.drawCircle(leftThumbRect.centerX(), centerY, pressedThumb == LEFT_THUMB ? bubbleRadius : thumbRadius, paint);
        canvas.drawCircle(rightThumbRect.centerX(), centerY, pressedThumb == RIGHT_THUMB ? bubbleRadius : thumbRadius, paint);
    }

    /** Sets the pressed thumb's value from x, in steps and within the gaps to the other thumb. */
    private void moveThumb(float x) {
        float span = trackRight() - trackLeft();
        float value = span <= 0 ? minValue : minValue + (x - trackLeft()) / span * (maxValue - minValue);
        if (steps > 0) {
            value = minValue + Math.round((value - minValue) / steps) * steps;
        }
        value = Math.max(minValue, Math.min(maxValue, value));
        if (pressedThumb == LEFT_THUMB) {
            value = Math.min(value, selectedMax - minGap);
            if (maxGap > 0) value = Math.max(value, selectedMax - maxGap);
            value = Math.max(minValue, value);
            if (value == selectedMin) return;
            selectedMin = value;
        } else {
            value = Math.max(value, selectedMin + minGap);
            if (maxGap > 0) value = Math.min(value, selectedMin + maxGap);
            value = Math.min(maxValue, value);
            if (value == selectedMax) return;
            selectedMax = value;
        }
        placeThumbs();
        notifyValueChanged();
        invalidate();
    }

    private void placeThumbs() {
        float centerY = getPaddingTop() + bubbleRadius;
        float leftX = valueToX(selectedMin), rightX = valueToX(selectedMax);
        leftThumbRect.set(leftX - thumbRadius, centerY - thumbRadius, leftX + thumbRadius, centerY + thumbRadius);
        rightThumbRect.set(rightX - thumbRadius, centerY - thumbRadius, rightX + thumbRadius, centerY + thumbRadius);
    }

    private void notifyValueChanged() {
        if (changeListener != null) {
            changeListener.valueChanged(selectedMin, selectedMax, leftThumbRect.left, rightThumbRect.left);
        }
    }

    private float valueToX(float value) {
        float range = maxValue - minValue;
        return trackLeft() + (range <= 0 ? 0 : (value - minValue) / range * (trackRight() - trackLeft()));
    }

    private float trackLeft() {
        return getPaddingLeft() + bubbleRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - bubbleRadius;
    }
}
