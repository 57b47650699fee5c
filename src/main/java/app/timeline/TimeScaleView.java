/*
 * Draws a horizontal time ruler with one labelled tick per second, spaced pixelPerSecond apart
 * after a left margin of startOffset. The zoom ratio pps, which is pixelPerSecond divided by the
 * spacing loaded from resources at construction, sets how dense the ruler is. At 1 or more a
 * half-second tick is added, and above 2 tenth-second ticks and half-second labels appear. At 3/4
 * or below, labels thin out to every 2nd, 3rd or 4th second with plain ticks between them.
 * setPixelPerSecond changes the spacing and triggers a redraw.
 */
package app.timeline;

import app.file.ViewIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class TimeScaleView extends View {


    /**
     * Left margin in pixels before second 0; initialize replaces it with 15dp.
     */
    private float startOffset = 100;
    /**
     * Baseline spacing read from resources and used as the denominator of pps, so it must be
     * non-zero.
     */
    private float initialPixelPerSecond = 100;
    private float pixelPerSecond = 100;
    private float textSize = 16;
    private Paint linePaint = new Paint();
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    int textColor = Color.BLACK;
    int primaryLineColor = Color.BLACK;
    int secondaryLineColor = Color.GRAY;


    public TimeScaleView(Context context) {
        super(context);

        initialize(context);
    }


    /**
     * Adds up the per-character advance widths from getTextWidths and starts drawing half that
     * total to the left of centerX; centerY is used as the text baseline, not as a vertical
     * centre.
     */
    private void drawCenteredText(Canvas canvas, String text, float centerX, float centerY, TextPaint paint) {
        // Measure the width of the entire text
        float textWidth = 0;
        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);
        for (float width : widths) {
            textWidth += width;
        }

        // Calculate the position to start drawing the text
        float startX = centerX - (textWidth / 2);

        // Draw the text on the canvas
        canvas.drawText(text, startX, centerY, paint);
    }

    private void initialize(Context context) {

        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        linePaint.setStrokeWidth(TimelineUtils.dpToPx(context, 1));

        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(textColor);
        // This size is replaced in onDraw with 8dp or 10dp before any label is drawn.
        textPaint.setTextSize(40);

        startOffset = TimelineUtils.dpToPx(context, 15);
        // Both fields start at the same resource value, so pps begins at exactly 1.
        initialPixelPerSecond = pixelPerSecond = getContext().getResources().getDimension(ViewIds.timelinePixelPerSecond);

    }


    /**
     * Only the current spacing changes while the baseline stays fixed, so passing twice the
     * initial value makes pps 2.
     */
    public void setPixelPerSecond(float pixelPerSecond) {
        this.pixelPerSecond = pixelPerSecond;
        invalidate();
    }

    public float getPixelPerSecond() {
        return pixelPerSecond;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = canvas.getWidth();
        // Example: a baseline of 100 and a current spacing of 250 give pps 2.5, which turns on
        // tenth-second ticks and half-second labels.
        float pps = pixelPerSecond / initialPixelPerSecond;

        Log.e("PPSTest", "pixelPerSecond : " + pixelPerSecond + " -- initialPPS : " + initialPixelPerSecond + " -- res : " + pps);

        // Counts the whole seconds that fit after the margin. Example: width 1015, offset 15 and
        // spacing 100 give 10, so seconds 0 through 10 get ticks.
        float endX = (width - startOffset) / pixelPerSecond;

        int endXRounded = Math.round(endX);
        int i = 0;
        while (i <= endXRounded) {

            float currentOffset = i * pixelPerSecond + startOffset;
            // Main ticks span the bottom 20% of the view's height.
            float startY = 0.8f * canvas.getHeight();

            linePaint.setColor(primaryLineColor);
            canvas.drawLine(currentOffset, startY, currentOffset, canvas.getHeight(), linePaint);

            linePaint.setColor(secondaryLineColor);
            float middleOffset;

            // The half-second tick is left out at the last second so nothing is drawn past the
            // final labelled tick, and it grows to 30% of the height once pps reaches 2.
            if (pps >= 1f && i != endXRounded) {
                middleOffset = currentOffset + pixelPerSecond * 0.5f;
                float startYMiddle = (pps >= 2f ? 0.7f : 0.8f) * canvas.getHeight();

                canvas.drawLine(middleOffset, startYMiddle, middleOffset, canvas.getHeight(), linePaint);

                if (pps > 2f) {

                    //middle offset number
                    float middleOffsetY = 0.6f * canvas.getHeight();
                    textPaint.setTextSize(TimelineUtils.dpToPx(getContext(), 8));

                    // Produces labels such as 3.5 from the float sum.
                    String leftSpan = "" + (i + 0.5f);
                    drawCenteredText(canvas, leftSpan, middleOffset, middleOffsetY, textPaint);
                }
            }

            if (pps > 2f && i != endXRounded) {
                startY = 0.8f * canvas.getHeight();

                // Steps k by 0.1 and skips values whose truncated tenth index is a multiple of 5,
                // such as 0 and 0.5, whose positions already carry the main or half-second tick.
                for (float k = 0f; k <= 1f; k += 0.1f) {
                    if ((int) (k * 10) % 5 == 0) continue;
                    middleOffset = currentOffset + pixelPerSecond * k;
                    canvas.drawLine(middleOffset, startY, middleOffset, canvas.getHeight(), linePaint);
                }
            }

            //current offset number
            float currentOffsetY = 0.6f * canvas.getHeight();
            textPaint.setTextSize(TimelineUtils.dpToPx(getContext(), 10));
            String columnNumber = i + "";
            drawCenteredText(canvas, columnNumber, currentOffset, currentOffsetY, textPaint);

            startY = 0.8f * canvas.getHeight();

            // When zoomed out, the following seconds get a tick without a label and are skipped
            if (pps <= 1f / 4f) {
                // At pps of 1/4 or less, every 4th second is labelled and the 3 seconds between
                // get unlabelled ticks; for example, pps 0.2 starting at i = 0 labels 0, 4 and 8.
                for (int k = i + 1; k < i + 4; k++) {
                    middleOffset = k * pixelPerSecond + startOffset;
                    canvas.drawLine(middleOffset, startY, middleOffset, canvas.getHeight(), linePaint);
                }
                i += 4;
                continue;
            }
            // Above 1/4 and up to 1/2, every 3rd second is labelled with 2 plain ticks between.
            if (pps <= 2f / 4f) {
                for (int k = i + 1; k < i + 3; k++) {
                    middleOffset = k * pixelPerSecond + startOffset;
                    canvas.drawLine(middleOffset, startY, middleOffset, canvas.getHeight(), linePaint);

                }
                i += 3;
                continue;
            }


            // Above 1/2 and up to 3/4, every 2nd second is labelled with 1 plain tick between.
            if (pps <= 3f / 4f) {
                for (int k = i + 1; k < i + 2; k++) {
                    middleOffset = k * pixelPerSecond + startOffset;
                    canvas.drawLine(middleOffset, startY, middleOffset, canvas.getHeight(), linePaint);
                }
                i += 2;
                continue;
            }

            // Above 3/4 every second is labelled.
            i++;
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.i("TestLifeCycle", "TimeScaleView onLayout get called : " + left + "/" + top + "/" + right + "/" + bottom + " -- changed : " + changed);
        super.onLayout(changed, left, top, right, bottom);

    }

}
