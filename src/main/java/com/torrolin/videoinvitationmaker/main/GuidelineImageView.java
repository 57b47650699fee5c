/*
 * Draws dashed guide lines over the image: each line is drawn in white at a quarter, half or three
 * quarters of the canvas, then again in black 2 pixels right or down as a shadow. setHighlight
 * turns the middle vertical or horizontal shadow red for the next draw only, since onDraw clears
 * each flag once it uses it.
 */
package com.torrolin.videoinvitationmaker.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.torrolin.videoinvitationmaker.utility.BitmapHelper;

/**
 * Image view that draws dashed guide lines at a quarter, half and three quarters of its size
 */

public class GuidelineImageView extends AppCompatImageView {

    private Paint paint;
    boolean highlightVertical = false;
    boolean highlightHorizontal = false;

    public GuidelineImageView(Context context) {
        super(context);
        initPaint(context);
    }

    public GuidelineImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public GuidelineImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(BitmapHelper.dpToPx(context, 2f));
        // Intervals {5, 5} give 5 pixel dashes with 5 pixel gaps, and phase 1 shifts the pattern
        // by one pixel.
        DashPathEffect dashPath = new DashPathEffect(new float[]{5, 5}, 1);
        paint.setPathEffect(dashPath);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();


        // draw white lines
        paint.setColor(0xffffffff);
        // Integer division places the lines: a 401 pixel wide canvas gives x = 100, 200 and 300,
        // since 401/2 is 200 and 1203/4 is 300.
        drawLine(canvas, width / 4, 0, width / 4, height, paint);
        drawLine(canvas, width / 2, 0, width / 2, height, paint);
        drawLine(canvas, (3 * width) / 4, 0, (3 * width) / 4, height, paint);
        drawLine(canvas, 0, height / 4, width, height / 4, paint);
        drawLine(canvas, 0, height / 2, width, height / 2, paint);
        drawLine(canvas, 0, (3 * height) / 4, width, (3 * height) / 4, paint);

        // draw black shadows alongside
        paint.setColor(Color.BLACK);
        // The shadow offset is 2 raw pixels, not dp, while the stroke width is converted from 2dp.
        drawLine(canvas, 2 + (width / 4), 0, 2 + (width / 4), height, paint);
        if (highlightVertical){
            paint.setColor(Color.RED);
            highlightVertical = false;
        }
        drawLine(canvas, 2 + (width / 2), 0, 2 + (width / 2), height, paint);
        // Reset to black right after the middle line so red, when set, colors only that one
        // shadow.
        paint.setColor(Color.BLACK);
        drawLine(canvas, 2 + ((3 * width) / 4), 0, 2 + ((3 * width) / 4), height, paint);
        drawLine(canvas, 0, 2 + (height / 4), width, 2 + (height / 4), paint);

        if (highlightHorizontal){
            paint.setColor(Color.RED);
            highlightHorizontal = false;
        }

        drawLine(canvas, 0, 2 + (height / 2), width, 2 + (height / 2), paint);
        paint.setColor(Color.BLACK);
        drawLine(canvas, 0, 2 + ((3 * height) / 4), width, 2 + ((3 * height) / 4), paint);
    }

    private void drawLine(Canvas canvas, int x1, int y1, int x2, int y2, Paint paint) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        canvas.drawPath(path, paint);
    }

    /**
     * Calls invalidate so onDraw runs and shows the red shadows; a later redraw without a new call
     * draws them black again.
     */
    public void setHighlight(boolean verticalHighlight, boolean horizontalHighlight){
        this.highlightVertical = verticalHighlight;
        this.highlightHorizontal = horizontalHighlight;
        invalidate();
    }
}
