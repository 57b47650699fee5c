/*
 * Draws a two-tone rectangular border whose colours and dash style follow the current selection
 * state. Each draw first configures the two shared paints through applyPaint, then strokes an
 * outer rectangle at the view bounds and an inner one inset by strokeWidth, so the two colours sit
 * side by side. Changing the state, the dash length or the alpha invalidates the view, so it
 * redraws with the new values.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

public class SelectionBorderView extends View {
    /**
     * UNSELECTED has no case in onDraw, so a view in that state draws nothing.
     */
    enum SelectionState{UNSELECTED,SELECTED,SELECTED_GROUPING, EDITING, AS_REFERENCE};
    private Paint innerPaint;
    private Paint outerPaint;
    private int selectedInnerColor = Color.WHITE;
    private int selectedOuterColor = Color.BLACK;
    private int groupingInnerColor = Color.RED;
    private int groupingOuterColor = Color.YELLOW;
    private int editingInnerColor = Color.WHITE;
    private int editingOuterColor = Color.BLACK;
    /**
     * The reference colours carry their own alpha, which is then scaled by the view-wide alpha in
     * applyPaint.
     */
    private int referenceInnerColor = Color.argb(85,255, 255, 0);
    private int referenceOuterColor = Color.argb(185,0, 0, 0);
    /**
     * A new view starts in EDITING, so it shows a dashed border until another state is set.
     */
    SelectionState state = SelectionState.EDITING;
    boolean dashed = false;
    float dashLength = 50;
    int alpha=255;
    int strokeWidth = 3;
    public SelectionBorderView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStrokeWidth(strokeWidth);
        innerPaint.setStyle(Paint.Style.STROKE);
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setStrokeWidth(strokeWidth);
        outerPaint.setStyle(Paint.Style.STROKE);
    }
    /**
     * Sets the dash effect, colour and scaled alpha on both paints; because the paints are shared,
     * it must run before each pair of drawRect calls.
     */
    private boolean applyPaint(int inner, int outer, boolean isDashed) {
        if(isDashed) {
            // The dash pattern is dashLength/2 on and dashLength off, starting at phase 1; e.g. a
            // length of 50 draws 25-pixel dashes with 50-pixel gaps.
            innerPaint.setPathEffect(new DashPathEffect(new float[] { dashLength/2f, dashLength }, 1));
            outerPaint.setPathEffect(new DashPathEffect(new float[] { dashLength/2f, dashLength}, 1));
        }
        else
        {
            innerPaint.setPathEffect(null);
            outerPaint.setPathEffect(null);
        }
            innerPaint.setColor(inner);
            outerPaint.setColor(outer);
            // The colour's own alpha is scaled by the view alpha; e.g. reference inner alpha 85
            // with view alpha 128 gives 85*128/255 = 42 after integer division.
            innerPaint.setAlpha(Color.alpha(inner) * alpha / 255);
            outerPaint.setAlpha(Color.alpha(outer) * alpha / 255);
        return true;
    }
    /**
     * The alpha is expected in 0 to 255 so that the scaling in applyPaint stays within the
     * colour's own alpha.
     */
    public boolean setDashAndAlpha(float dashLen, int alpha) {
        this.dashLength = dashLen;
        this.alpha = alpha;
        invalidate();
        return true;
    }
    /**
     * Changes the inset of the inner rectangle used in onDraw; the new value is used when the view
     * next draws.
     */
    public boolean setStrokeWidth2(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return  true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state)
        {
            case SELECTED:
                applyPaint(selectedInnerColor, selectedOuterColor, false);
                // The outer rectangle fills the whole view bounds and the inner one is inset by
                // strokeWidth on every side, so their strokes lie next to each other.
                canvas.drawRect(0, 0, getRight() - getLeft(), getBottom() - getTop(), outerPaint);
                canvas.drawRect(strokeWidth, strokeWidth, getRight() - getLeft() - strokeWidth, getBottom() - getTop() - strokeWidth, innerPaint);
                break;
            case SELECTED_GROUPING:
                applyPaint(groupingInnerColor, groupingOuterColor, false);
                canvas.drawRect(0, 0, getRight() - getLeft(), getBottom() - getTop(), outerPaint);
                canvas.drawRect(strokeWidth, strokeWidth, getRight() - getLeft() - strokeWidth, getBottom() - getTop() - strokeWidth, innerPaint);
                break;
            case EDITING:
                applyPaint(editingInnerColor, editingOuterColor, true);
                canvas.drawRect(0, 0, getRight() - getLeft(), getBottom() - getTop(), outerPaint);
                canvas.drawRect(strokeWidth, strokeWidth, getRight() - getLeft() - strokeWidth, getBottom() - getTop() - strokeWidth, innerPaint);
                break;
            case AS_REFERENCE:
                applyPaint(referenceInnerColor, referenceOuterColor, false);
                canvas.drawRect(0, 0, getRight() - getLeft(), getBottom() - getTop(), outerPaint);
                canvas.drawRect(strokeWidth, strokeWidth, getRight() - getLeft() - strokeWidth, getBottom() - getTop() - strokeWidth, innerPaint);
                break;
        }
    }

    public void setCurrentState(SelectionState state) {
        this.state = state;
        invalidate();
    }
}
