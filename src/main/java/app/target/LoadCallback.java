/*
 * Load lifecycle hooks receiving optional drawables; each defaults to doing nothing, so
 * implementers override only what they need.
 */
package app.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface LoadCallback {

  default public void onLoadStarted(@Nullable Drawable placeholder) {
  }
  default public void onLoadFailed(@Nullable Drawable errorDrawable) {}
  default public void onLoadCleared(@Nullable Drawable placeholder) {}
}
