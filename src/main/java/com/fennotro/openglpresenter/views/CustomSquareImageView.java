/*
 * ImageView that skips drawing a recycled bitmap and sets its measured size from the width measure
 * spec for both dimensions.
 */
package com.fennotro.openglpresenter.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square image view whose height follows its width.
 */
public class CustomSquareImageView extends ImageView {

  public CustomSquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (getDrawable() instanceof BitmapDrawable) {
      // Drawing a recycled bitmap throws, so the frame is skipped and nothing is drawn.
      if (((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) {
        return;
      }
    }
    super.onDraw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // The superclass measures first, then its result is replaced.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Override Height with Width
    setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);

  }
}
