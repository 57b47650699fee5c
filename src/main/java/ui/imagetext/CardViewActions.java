/*
 * Declares the operations a card-style Android view exposes to its callers. These cover corner
 * radius and sizing, bitmap and image loading, image and text styling, show, hide and animation
 * triggers, checkbox images, padding and margins. The interface carries no state and no default
 * behavior, and it declares no required call order. How colors, gravities and sizes given as plain
 * ints are read is left to each implementation.
 */
package ui.imagetext;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.animation.Animation;
import android.widget.ImageView;

public interface CardViewActions {
    // Frame and dimensions
    void setCardCornerRadiusInDP(float radius);
    void setDimensions(int width, int height);

    // Image and colors
    void setBitmapWithRadius(Bitmap bitmap, int width, int height, float radius);
    void setExtraImageGravity(int gravity);
    void setExtraImageColorFilter(int color);
    void setGravity2(int gravity, int margin1, int margin2);
    void setColorFilter2(int first, int second, int third);
    /**
     * Uses the platform ImageView.ScaleType enum rather than an int, so callers pass one of its
     * constants.
     */
    void setImageScaleType(ImageView.ScaleType scaleType);

    // Text and positioning
    void setTextColor(int color);
    void setTextSize(int size);
    void setTextFont(Typeface typeface);
    void setTextAllCaps(boolean allCaps);
    void setTextViewGravity(int gravity);
    void setText2(String label);
    void setTextStyle(String name, int width, int height);
    void setTextPosition(int x, int y, int actionId);

    // Visibility and animation
    void hide();
    void refresh();
    void reset();
    void pause();
    void hideImage();
    void clearImage();
    void clearSelection();
    void toggleChecked();
    /**
     * The Animation object comes from the caller. The interface itself neither creates nor starts
     * animations.
     */
    void animateIn(Animation animation);
    void showImage();
    void startAnimation2(Animation animation);
    void animateOut(Animation animation);
    void startExitAnimation(Animation animation);
    void showPlaceholder();

    // Bitmap state
    void applyBitmap(Bitmap bitmap, int width, int height, int placeholderColor, float cornerRadius);
    void setBitmap(Bitmap bitmap, int width, int height);
    /**
     * Accepts raw bytes with an offset and length instead of a Bitmap, so turning the bytes into
     * an image is left to the implementation.
     */
    void setImageBytes(byte[] bytes, int offset, int length);
    /**
     * Takes a Uri instead of pixel data, together with two ints, a boolean and a label string.
     */
    void loadImage(Uri uri, int save, int opacity, boolean count, String label);

    // Content visibility
    void hideContent();
    void resetState();

    // Dimensions
    void setViewDimensionWidth(int value);
    void setViewDimensionHeight(int value);

    // Drawable styling
    void setViewBackgroundDrawable(GradientDrawable drawable);

    // Label styling
    void setLabel(String label, int id, int parentId);
    void setSize(int width, int height, int padding);

    // Layout bounds
    void setSizeRange(int min, int max);

    // Checkbox styling
    void setCheckedImage(int resId);
    void setUnCheckedImage(int resId);
    void setCheckedImageColorFilter(int color);
    void setUnCheckedImageColorFilter(int color);
    void setMargins2(int left, int top, int right, int bottom);

    // Additional view properties
    void setViewButtonBitmap(Bitmap bitmap);
    void setViewButtonGravity(int gravity);
    void setViewPadding(int padding);
    void setViewMargin(int margin);
    void setViewButtonColorFilter(int color);
}
