/*
 * A sticker drawn as a RelativeLayout that paints its own bitmap, border and two corner handles,
 * and moves, scales or rotates itself under touch. setItem loads the image and copies place, size,
 * rotation and colour into the view. Touches change only the view; toStickerItem copies the view's
 * state back into the same item. One gesture mode is chosen on ACTION_DOWN and kept until up or
 * cancel, and MOVE steps follow it.
 */
package com.fennotro.demo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * One sticker on the poster: its image (a bundled drawable by name, or the file at its path) at
 * the item's place, size and rotation in the sticker container. A selected sticker shows its
 * border with two handles: the bottom right one scales it, the top right one rotates it; a drag
 * anywhere else moves it. Each gesture tells the listener its start, its steps and its end, and a
 * move tells which of the container's centre lines the sticker's centre is on. Its colour follows
 * the item: "white" tints it with the colour, "colored" turns its hue by the hue value (0 white,
 * 360 black, 1 to 5 unchanged), with the opacity (0 to 100) on top.
 */
public class StickerView extends RelativeLayout {

    /**
     * Callbacks come in down, move and up triples per gesture. The four centre callbacks follow
     * each move step, and exactly one of them is chosen.
     */
    public interface OnTransformListener {
        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onCenterX(View view);

        void onCenterY(View view);

        void onCenterXY(View view);

        void onOtherXY(View view);
    }

    /**
     * Gesture kinds; mode holds one from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private static final int NONE = 0, MOVE = 1, SCALE = 2, ROTATE = 3;

    private OnTransformListener listener;
    private StickerItem item = new StickerItem();
    private Bitmap bitmap;
    private boolean borderVisible;
    /**
     * Container size in pixels, used only by reportCentre to find its centre lines.
     */
    private int parentWidth;
    private int parentHeight;
    private float screenWidth;
    private float screenHeight;
    private int mode = NONE;
    /**
     * Last finger position in screen coordinates. Raw values are used because the view moves under
     * the finger, which would shift view-relative coordinates.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Finger's distance from the centre and the layout size at the start of a scale; each step
     * scales from these, not from the previous step.
     */
    private float startDistance;
    private int startWidth;
    private int startHeight;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle circle radius: 12 dp in pixels, for example 24 px at density 2.
     */
    private final float handleRadius;

    public StickerView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; without this line neither bitmap nor border would
        // be drawn.
        setWillNotDraw(false);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setOnTransformListener(OnTransformListener listener) {
        this.listener = listener;
    }

    public void setParentSize(int width, int height) {
        parentWidth = width;
        parentHeight = height;
    }

    public void setScreenSize(float width, float height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Shows the item: its image, place, size, rotation and colour. showTextInfo is the editor's
     * flag, always set; the item is shown as it is.
     */
    public void setItem(StickerItem stickerItem, boolean showTextInfo) {
        item = stickerItem;
        bitmap = loadBitmap(stickerItem);
        // The view's size comes from new layout params, which the scale gesture later edits in
        // place.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(stickerItem.getWidth(), stickerItem.getHeight());
        setLayoutParams(params);
        setX(stickerItem.getX());
        setY(stickerItem.getY());
        setRotation(stickerItem.getRotation());
        // Runs last so the filter and alpha match the newly set item.
        applyColor();
    }

    /** The item as it now stands: place, size and rotation taken from the view. */
    public StickerItem toStickerItem(boolean showTextInfo) {
        item.setX(getX());
        item.setY(getY());
        // Prefers the layout params, which the scale gesture changes at once, over the last
        // laid-out size.
        item.setWidth(getLayoutParams() != null ? getLayoutParams().width : getWidth());
        item.setHeight(getLayoutParams() != null ? getLayoutParams().height : getHeight());
        item.setRotation(getRotation());
        // Returns the same item object that setItem received, now updated, not a copy.
        return item;
    }

    private Bitmap loadBitmap(StickerItem stickerItem) {
        if (stickerItem.getStickerPath() != null && !stickerItem.getStickerPath().isEmpty()) {
            return BitmapFactory.decodeFile(stickerItem.getStickerPath());
        }
        // getIdentifier returns 0 when no drawable has that name; the bitmap is then null and
        // onDraw draws only the border.
        int resourceId = getResources().getIdentifier(stickerItem.getResourceName(), "drawable", getContext().getPackageName());
        return resourceId != 0 ? BitmapFactory.decodeResource(getResources(), resourceId) : null;
    }

    private void applyColor() {
        // Chooses one filter by case. In "white", LightingColorFilter(0, c) multiplies each
        // pixel's RGB by 0 and adds c, so the shape takes colour c with its own alpha. Otherwise,
        // hue 0 adds white, 360 adds black, 1 to 5 clear the filter, and every other value,
        // negatives included, gets a hue turn.
        if (item.getColorType().equals("white")) {
            bitmapPaint.setColorFilter(item.getColor() != 0 ? new LightingColorFilter(0, item.getColor()) : null);
        } else if (item.getHueProg() == 0) {
            bitmapPaint.setColorFilter(new LightingColorFilter(0, Color.WHITE));
        } else if (item.getHueProg() == 360) {
            bitmapPaint.setColorFilter(new LightingColorFilter(0, Color.BLACK));
        } else if (item.getHueProg() < 1 || item.getHueProg() > 5) {
            bitmapPaint.setColorFilter(ColorFilters.getColorFilter(item.getHueProg()));
        } else {
            bitmapPaint.setColorFilter(null);
        }
        // Integer maths: alphaProg 100 gives 255, and 40 gives 102.
        bitmapPaint.setAlpha(item.getAlphaProg() * 255 / 100);
        invalidate();
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public int getColor() {
        return item.getColor();
    }

    public void setColor(int color) {
        item.setColor(color);
        applyColor();
    }

    public void setColorType(String colorType) {
        item.setColorType(colorType);
        applyColor();
    }

    public int getHueProg() {
        return item.getHueProg();
    }

    public void setHueProg(int hueProg) {
        item.setHueProg(hueProg);
        applyColor();
    }

    public int getAlphaProg() {
        return item.getAlphaProg();
    }

    public void setAlphaProg(int alphaProg) {
        item.setAlphaProg(alphaProg);
        applyColor();
    }

    /**
     * One-pixel nudges of the view only; the item learns of them through toStickerItem.
     */
    public void moveLeft() {
        setX(getX() - 1);
    }

    public void moveRight() {
        setX(getX() + 1);
    }

    public void moveUp() {
        setY(getY() - 1);
    }

    public void moveDown() {
        setY(getY() + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // A null source rect stretches the whole bitmap over the view's current bounds.
            canvas.drawBitmap(bitmap, null, new android.graphics.RectF(0, 0, getWidth(), getHeight()), bitmapPaint);
        }
        if (borderVisible) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
            // Both circles touch the right edge: the first at the bottom corner for scaling, the
            // second at the top corner for rotation.
            canvas.drawCircle(getWidth() - handleRadius, getHeight() - handleRadius, handleRadius, borderPaint);
            canvas.drawCircle(getWidth() - handleRadius, handleRadius, handleRadius, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Each handle zone is a square of side 2 * handleRadius at the right edge; for
                // example, 48 px when the radius is 24 px.
                boolean rightEdge = event.getX() > getWidth() - 2 * handleRadius;
                // The scale zone is tested before the rotate zone, so on a view shorter than 4 *
                // handleRadius, where the two overlap, scaling wins. Without a visible border,
                // every touch moves the sticker.
                if (borderVisible && rightEdge && event.getY() > getHeight() - 2 * handleRadius) {
                    mode = SCALE;
                    startDistance = distanceFromCentre(event.getRawX(), event.getRawY());
                    startWidth = getLayoutParams().width;
                    startHeight = getLayoutParams().height;
                    if (listener != null) listener.onScaleDown(this);
                } else if (borderVisible && rightEdge && event.getY() < 2 * handleRadius) {
                    mode = ROTATE;
                    if (listener != null) listener.onRotateDown(this);
                } else {
                    mode = MOVE;
                    if (listener != null) listener.onTouchDown(this);
                }
                // Returning true claims the gesture, so the MOVE and UP events come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Adds the finger's movement since the last event, then stores the new
                    // position as the next baseline.
                    setX(getX() + event.getRawX() - lastRawX);
                    setY(getY() + event.getRawY() - lastRawY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    if (listener != null) {
                        listener.onTouchMove(this);
                        // reportCentre calls the listener without a null check, so it must stay
                        // inside this guard.
                        reportCentre();
                    }
                } else if (mode == SCALE) {
                    // Ratio of the finger's distance from the centre now to its distance at the
                    // start. For example, 150 / 100 makes 200x100 into 300x150. A start distance
                    // of 0 keeps scale 1 instead of dividing by zero.
                    float scale = startDistance == 0 ? 1 : distanceFromCentre(event.getRawX(), event.getRawY()) / startDistance;
                    int width = Math.max(1, (int) (startWidth * scale));
                    int height = Math.max(1, (int) (startHeight * scale));
                    // The centre is taken from the old size before the params change, then x and y
                    // are set so the new size keeps that centre; above, x moves left by 50 and y
                    // up by 25.
                    float centreX = getX() + getLayoutParams().width / 2f;
                    float centreY = getY() + getLayoutParams().height / 2f;
                    getLayoutParams().width = width;
                    getLayoutParams().height = height;
                    setX(centreX - width / 2f);
                    setY(centreY - height / 2f);
                    requestLayout();
                    if (listener != null) listener.onScaleMove(this);
                } else if (mode == ROTATE) {
                    int[] location = new int[2];
                    ((View) getParent()).getLocationOnScreen(location);
                    // Screen position of the view's centre: the parent's screen origin plus the
                    // view's x, y and half its laid-out size. Rotation turns about that centre, so
                    // this point does not move.
                    float centreX = location[0] + getX() + getWidth() / 2f;
                    float centreY = location[1] + getY() + getHeight() / 2f;
                    // The handle sits at the top right corner, 45 degrees above the centre's
                    // horizontal at rotation 0.
                    float degrees = (float) Math.toDegrees(Math.atan2(event.getRawY() - centreY, event.getRawX() - centreX));
                    // Angle of the top-right corner from the centre at rest. For a 100x100 view it
                    // is atan2(-50, 50) = -45 degrees; a finger straight right of the centre (0
                    // degrees) then gives rotation 45, which brings the handle under the finger.
                    float handleDegrees = (float) Math.toDegrees(Math.atan2(-getHeight() / 2f, getWidth() / 2f));
                    setRotation(degrees - handleDegrees);
                    if (listener != null) listener.onRotateMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The mode is saved and reset first, so the callback sees the gesture as over. Any
                // mode other than scale or rotate reports onTouchUp.
                int endedMode = mode;
                mode = NONE;
                if (listener != null) {
                    if (endedMode == SCALE) {
                        listener.onScaleUp(this);
                    } else if (endedMode == ROTATE) {
                        listener.onRotateUp(this);
                    } else {
                        listener.onTouchUp(this);
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Measured in screen coordinates, like the raw touch positions it is compared with.
     */
    private float distanceFromCentre(float rawX, float rawY) {
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        float centreX = location[0] + getX() + getWidth() / 2f;
        float centreY = location[1] + getY() + getHeight() / 2f;
        return (float) Math.hypot(rawX - centreX, rawY - centreY);
    }

    /** Tells which of the container's centre lines the sticker's centre is on, within 1px. */
    private void reportCentre() {
        float centreX = getX() + getWidth() / 2f;
        float centreY = getY() + getHeight() / 2f;
        // Within 1 px of the container's vertical or horizontal centre line; onCenterXY wins over
        // the single-axis callbacks when both hold.
        boolean centredX = Math.abs(centreX - parentWidth / 2f) < 1;
        boolean centredY = Math.abs(centreY - parentHeight / 2f) < 1;
        if (centredX && centredY) {
            listener.onCenterXY(this);
        } else if (centredX) {
            listener.onCenterX(this);
        } else if (centredY) {
            listener.onCenterY(this);
        } else {
            listener.onOtherXY(this);
        }
    }
}
