package com.fennotro.textmodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.torrolin.videoinvitationmaker.R;

/**
 * A text on the poster: an {@link AutoResizeTextView} whose text fits its box, drawn in the item's
 * font, colour, alpha (0..100), shadow (its radius is the shadow progress) and background (a
 * drawable's name, tiled at half size, or a colour, with the background alpha 0..255), as the
 * poster renderer draws a saved TEXT_INFO row. The view is the text's box with a margin around it
 * where, while the text is selected (its border shows), the rotate handle (top right) and the scale
 * handle (bottom right) are drawn. A touch elsewhere drags the text. Each gesture is reported to
 * the {@link OnTransformListener} as down, move and up; while dragging, the listener also hears
 * whether the text's centre lies on the parent's centre lines.
 */
public class TextSticker extends RelativeLayout {

    /**
     * Told of each gesture on a text and, while it is dragged, of its centre against the parent's
     * centre lines.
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

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE = 2;
    private static final int MODE_ROTATE = 3;

    private final AutoResizeTextView textView;
    private final int margin;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextItem textInfo = new TextItem();
    private OnTransformListener onTransformListener;
    private boolean borderVisibility;
    private int parentWidth;
    private int parentHeight;

    private int mode = MODE_NONE;
    private float lastRawX;
    private float lastRawY;
    private float startDistance;
    private float startAngle;
    private float startRotation;
    private int startWidth;
    private int startHeight;

    public TextSticker(Context context) {
        super(context);
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f,
                context.getResources().getDisplayMetrics());
        textView = new AutoResizeTextView(context);
        // The text is fitted to its box from 10 px up, as the renderer fits it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1000f);
        textView.setIncludeFontPadding(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);
        addView(textView, params);
        setWillNotDraw(false);
        int selectedColor = ContextCompat.getColor(context, R.color.colorPrimaryDark);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(margin / 6f);
        borderPaint.setColor(selectedColor);
        handlePaint.setColor(selectedColor);
    }

    public void setOnTransformListener(OnTransformListener onTransformListener) {
        this.onTransformListener = onTransformListener;
    }

    /**
     * Shows the text of item in its style. When placeFromItem is set, the view also takes the
     * item's place, size and rotation: the item's box is the text's box, and the view's margin lies
     * around it.
     */
    public void setTextInfo(TextItem item, boolean placeFromItem) {
        textInfo = item;
        if (placeFromItem) {
            LayoutParams params = new LayoutParams(item.getWidth() + 2 * margin, item.getHeight() + 2 * margin);
            setLayoutParams(params);
            setX(item.getX() - margin);
            setY(item.getY() - margin);
            setRotation(item.getRotation());
        }
        textView.setText(item.getText());
        applyFont();
        applyGravity();
        applyTextColors();
        applyBackground();
    }

    /**
     * Returns the item this text shows (the same object, so changes to it stay with the text).
     * When placeFromView is set, the item first takes the text box's current place, size and
     * rotation.
     */
    public TextItem getTextInfo(boolean placeFromView) {
        if (placeFromView) {
            LayoutParams params = (LayoutParams) getLayoutParams();
            if (params != null) {
                textInfo.setWidth(params.width - 2 * margin);
                textInfo.setHeight(params.height - 2 * margin);
            }
            textInfo.setX(getX() + margin);
            textInfo.setY(getY() + margin);
            textInfo.setRotation(getRotation());
        }
        return textInfo;
    }

    /**
     * The text's row as it is saved: a copy of its item with the place, size and rotation of the
     * text's box, inside the view's margin.
     */
    public TextItem getTextInfoWithMargin() {
        TextItem item = getTextInfo(true);
        TextItem copy = new TextItem();
        copy.setId(item.getId());
        copy.setTemplateId(item.getTemplateId());
        copy.setText(item.getText());
        copy.setFontName(item.getFontName());
        copy.setTextColor(item.getTextColor());
        copy.setTextAlpha(item.getTextAlpha());
        copy.setShadowColor(item.getShadowColor());
        copy.setShadowProg(item.getShadowProg());
        copy.setBgDrawable(item.getBgDrawable());
        copy.setBgColor(item.getBgColor());
        copy.setBgAlpha(item.getBgAlpha());
        copy.setX(item.getX());
        copy.setY(item.getY());
        copy.setWidth(item.getWidth());
        copy.setHeight(item.getHeight());
        copy.setRotation(item.getRotation());
        copy.setType(item.getType());
        copy.setOrder(item.getOrder());
        copy.setExtra(item.getExtra());
        copy.setGravity(item.getGravity());
        return copy;
    }

    public void setText(String text) {
        textInfo.setText(text);
        textView.setText(text);
    }

    /**
     * The size of the poster the text lies on; its centre lines are the ones reported while
     * dragging.
     */
    public void setParentSize(int width, int height) {
        parentWidth = width;
        parentHeight = height;
    }

    /**
     * A visible border marks the text as selected; its handles then answer touches.
     */
    public void setBorderVisibility(boolean visible) {
        borderVisibility = visible;
        invalidate();
    }

    public boolean getBorderVisibility() {
        return borderVisibility;
    }

    public String getFontName() {
        return textInfo.getFontName();
    }

    public void setTextFont(String fontName) {
        textInfo.setFontName(fontName);
        applyFont();
    }

    /**
     * gravity is "L", "C" or "R"; any other value centres the text, as the renderer does.
     */
    public void setTextGravity(String gravity) {
        textInfo.setGravity(gravity);
        applyGravity();
    }

    public int getTextColor() {
        return textInfo.getTextColor();
    }

    public void setTextColor(int color) {
        textInfo.setTextColor(color);
        applyTextColors();
    }

    public int getTextAlpha() {
        return textInfo.getTextAlpha();
    }

    /**
     * alpha is 0..100; it applies to the text and its shadow.
     */
    public void setTextAlpha(int alpha) {
        textInfo.setTextAlpha(alpha);
        applyTextColors();
    }

    public int getTextShadowColor() {
        return textInfo.getShadowColor();
    }

    public void setTextShadowColor(int color) {
        textInfo.setShadowColor(color);
        applyTextColors();
    }

    public int getTextShadowProg() {
        return textInfo.getShadowProg();
    }

    /**
     * The shadow's progress is its radius in pixels.
     */
    public void setTextShadowProg(int progress) {
        textInfo.setShadowProg(progress);
        applyTextColors();
    }

    public String getBgDrawable() {
        return textInfo.getBgDrawable();
    }

    /**
     * A background drawable replaces the background colour.
     */
    public void setBgDrawable(String drawableName) {
        textInfo.setBgDrawable(drawableName);
        textInfo.setBgColor(0);
        applyBackground();
    }

    public int getBgColor() {
        return textInfo.getBgColor();
    }

    /**
     * A background colour replaces the background drawable; 0 leaves the text without background.
     */
    public void setBgColor(int color) {
        textInfo.setBgColor(color);
        textInfo.setBgDrawable("0");
        applyBackground();
    }

    public int getBgAlpha() {
        return textInfo.getBgAlpha();
    }

    /**
     * alpha is 0..255 and applies to the background only.
     */
    public void setBgAlpha(int alpha) {
        textInfo.setBgAlpha(alpha);
        applyBackground();
    }

    /**
     * The arrow buttons move the text by one pixel, so its centre can land on the centre lines.
     */
    public void moveUp() {
        setY(getY() - 1);
    }

    public void moveDown() {
        setY(getY() + 1);
    }

    public void moveLeft() {
        setX(getX() - 1);
    }

    public void moveRight() {
        setX(getX() + 1);
    }

    private void applyFont() {
        String fontName = textInfo.getFontName();
        Typeface typeface = Typeface.DEFAULT;
        if (fontName != null && !fontName.equals("default") && !fontName.equals("")) {
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        textView.setTypeface(typeface);
    }

    private void applyGravity() {
        String gravity = textInfo.getGravity();
        int horizontal = Gravity.CENTER_HORIZONTAL;
        if ("L".equals(gravity)) {
            horizontal = Gravity.LEFT;
        } else if ("R".equals(gravity)) {
            horizontal = Gravity.RIGHT;
        }
        textView.setGravity(horizontal | Gravity.CENTER_VERTICAL);
    }

    private void applyTextColors() {
        int alpha = Math.round(textInfo.getTextAlpha() / 100.0F * 255.0F);
        textView.setTextColor(ColorUtils.setAlphaComponent(textInfo.getTextColor(), alpha));
        textView.setShadowLayer(textInfo.getShadowProg(), 0f, 0f,
                ColorUtils.setAlphaComponent(textInfo.getShadowColor(), alpha));
    }

    private void applyBackground() {
        String drawableName = textInfo.getBgDrawable();
        if (drawableName != null && !drawableName.equals("0")) {
            int resId = getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
            Bitmap bitmap = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap != null) {
                Bitmap tile = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                        Math.max(1, bitmap.getHeight() / 2), true);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), tile);
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                drawable.setAlpha(textInfo.getBgAlpha());
                textView.setBackground(drawable);
                return;
            }
        }
        if (textInfo.getBgColor() != Color.TRANSPARENT) {
            ColorDrawable drawable = new ColorDrawable(textInfo.getBgColor());
            drawable.setAlpha(textInfo.getBgAlpha());
            textView.setBackground(drawable);
        } else {
            textView.setBackground(null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (borderVisibility) {
            float half = margin / 2f;
            canvas.drawRect(new RectF(half, half, getWidth() - half, getHeight() - half), borderPaint);
            canvas.drawCircle(getWidth() - half, half, half, handlePaint);
            canvas.drawCircle(getWidth() - half, getHeight() - half, half, handlePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveGesture(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                return true;
            default:
                return false;
        }
    }

    private void startGesture(MotionEvent event) {
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        if (borderVisibility && isOnHandle(event, 0)) {
            mode = MODE_ROTATE;
            startRotation = getRotation();
            startAngle = angleFromCentre(event);
            if (onTransformListener != null) {
                onTransformListener.onRotateDown(this);
            }
        } else if (borderVisibility && isOnHandle(event, getHeight())) {
            mode = MODE_SCALE;
            LayoutParams params = (LayoutParams) getLayoutParams();
            startWidth = params.width - 2 * margin;
            startHeight = params.height - 2 * margin;
            startDistance = distanceFromCentre(event);
            if (onTransformListener != null) {
                onTransformListener.onScaleDown(this);
            }
        } else {
            mode = MODE_MOVE;
            // The editor's Edit button edits the last child of the poster, so the touched text
            // comes to the front.
            bringToFront();
            if (onTransformListener != null) {
                onTransformListener.onTouchDown(this);
            }
            setBorderVisibility(true);
        }
    }

    private void moveGesture(MotionEvent event) {
        if (mode == MODE_MOVE) {
            setX(getX() + event.getRawX() - lastRawX);
            setY(getY() + event.getRawY() - lastRawY);
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            if (onTransformListener != null) {
                onTransformListener.onTouchMove(this);
                reportCentre();
            }
        } else if (mode == MODE_ROTATE) {
            setRotation(startRotation + angleFromCentre(event) - startAngle);
            if (onTransformListener != null) {
                onTransformListener.onRotateMove(this);
            }
        } else if (mode == MODE_SCALE && startDistance > 0) {
            float scale = distanceFromCentre(event) / startDistance;
            int width = Math.max(2 * margin, Math.round(startWidth * scale));
            int height = Math.max(2 * margin, Math.round(startHeight * scale));
            LayoutParams params = (LayoutParams) getLayoutParams();
            // The box grows or shrinks about its centre.
            float centreX = getX() + params.width / 2f;
            float centreY = getY() + params.height / 2f;
            params.width = width + 2 * margin;
            params.height = height + 2 * margin;
            setX(centreX - params.width / 2f);
            setY(centreY - params.height / 2f);
            setLayoutParams(params);
            if (onTransformListener != null) {
                onTransformListener.onScaleMove(this);
            }
        }
    }

    private void endGesture() {
        int endedMode = mode;
        mode = MODE_NONE;
        if (onTransformListener == null) {
            return;
        }
        if (endedMode == MODE_MOVE) {
            onTransformListener.onTouchUp(this);
        } else if (endedMode == MODE_ROTATE) {
            onTransformListener.onRotateUp(this);
        } else if (endedMode == MODE_SCALE) {
            onTransformListener.onScaleUp(this);
        }
    }

    /**
     * The centre counts as on a centre line within one pixel, as the editor's arrow moves count it.
     */
    private void reportCentre() {
        LayoutParams params = (LayoutParams) getLayoutParams();
        float centreX = getX() + params.width / 2f;
        float centreY = getY() + params.height / 2f;
        boolean centredX = Math.abs(centreX - parentWidth / 2f) < 1;
        boolean centredY = Math.abs(centreY - parentHeight / 2f) < 1;
        if (centredX && centredY) {
            onTransformListener.onCenterXY(this);
        } else if (centredX) {
            onTransformListener.onCenterX(this);
        } else if (centredY) {
            onTransformListener.onCenterY(this);
        } else {
            onTransformListener.onOtherXY(this);
        }
    }

    /**
     * Whether the touch lies on the handle at the right edge and the given height (0 for the top
     * one, the view's height for the bottom one), within the margin's width of it.
     */
    private boolean isOnHandle(MotionEvent event, float handleY) {
        float handleX = getWidth() - margin / 2f;
        float centreY = handleY == 0 ? margin / 2f : handleY - margin / 2f;
        return Math.abs(event.getX() - handleX) <= margin && Math.abs(event.getY() - centreY) <= margin;
    }

    private float[] centreOnScreen() {
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        return new float[]{location[0] + getX() + getWidth() / 2f, location[1] + getY() + getHeight() / 2f};
    }

    private float distanceFromCentre(MotionEvent event) {
        float[] centre = centreOnScreen();
        return (float) Math.hypot(event.getRawX() - centre[0], event.getRawY() - centre[1]);
    }

    private float angleFromCentre(MotionEvent event) {
        float[] centre = centreOnScreen();
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centre[1], event.getRawX() - centre[0]));
    }
}
