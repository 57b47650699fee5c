/*
 * Composite button that inflates an image-and-text layout into itself and gives the image view a
 * mutated rounded background. The image, text and selected state come from theme-styled XML
 * attributes. The overridden setSelected and setButtonImage act only while the weakly held context
 * is still reachable.
 */
package com.fennotro.openglpresenter.views;

import app.file.AttrIds2;
import app.file.ColorIds;
import app.file.DrawableIds;
import app.file.LayoutIds;
import app.file.ViewIds2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

/**
 * Button with an image on a rounded background and a text label
 */
public class CustomImageTextButtonWithBG extends RelativeLayout {

  private TextView textView;
  private ImageView imageView;

  /**
   * When the referent has been cleared, setButtonImage and setSelected return without doing
   * anything.
   */
  WeakReference<Context> contextRef;

  public CustomImageTextButtonWithBG(Context context, AttributeSet attrs) {
    super(context, attrs);

    if (context == null) {
      throw new RuntimeException("Context can't be null");
    }
    this.contextRef = new WeakReference<>(context);
    // Must come before the attributes are read, because it sets imageView and textView, which are
    // used next.
    initLayout(context);

    // Get attributes values from XML attributes
    TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, AttrIds2.imageTextButton, 0, 0);
    try {
      // An absent attribute gives null, which clears the image.
      Drawable drawable = ta.getDrawable(AttrIds2.imageTextButtonImage);
      imageView.setImageDrawable(drawable);

      String text = ta.getString(AttrIds2.imageTextButtonText);
      setButtonText(text);

      // Calls the override below, which only repaints the image background and does not call
      // View.setSelected.
      setSelected(ta.getBoolean(AttrIds2.imageTextButtonSelected, false));
    }
    finally {
      // In finally, so the TypedArray is recycled even if applying an attribute throws.
      ta.recycle();
    }
  }

  private void initLayout(Context context) {
    final LayoutInflater layoutInflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Passing this as root attaches the inflated children directly to this layout.
    layoutInflater.inflate(LayoutIds.imageTextButton, this);

    imageView = (ImageView) findViewById(ViewIds2.buttonImage);
    textView = (TextView) findViewById(ViewIds2.buttonText);

    final Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableIds.imageTextButtonBackground);
    final GradientDrawable gradientDrawable = (GradientDrawable) drawable;
    gradientDrawable.mutate();
    // The rounded background goes on the image view, not on the layout, and setSelected later
    // recolors it.
    imageView.setBackground(gradientDrawable);
  }

  public void setButtonImage(String imageName) {
    if (this.contextRef.get() != null) {
      // An unknown name gives 0, and getDrawable then throws Resources.NotFoundException.
      int resourceId = this.contextRef.get().getResources().getIdentifier(
          imageName,
          "drawable",
          this.contextRef.get().getPackageName());
      Drawable draw = this.contextRef.get().getResources().getDrawable(resourceId);
      imageView.setImageDrawable(draw);
    }
  }

  public void setButtonText(String text) {
    textView.setText(text);
    // The text color is applied again on every call, not only at construction.
    textView.setTextColor(getResources().getColor(ColorIds.colorButtonText));
  }

  @Override
  public void setSelected(boolean isSelected) {
    if (this.contextRef.get() != null) {
      // Expects the image view background to still be the GradientDrawable set in initLayout.
      final GradientDrawable gradientDrawable = (GradientDrawable) imageView.getBackground();
      if (isSelected) {
        gradientDrawable.setColor(
          ContextCompat.getColor(getContext(), ColorIds.colorSelected));
      } else {
        gradientDrawable.setColor(
          ContextCompat.getColor(getContext(), ColorIds.colorButtonBackground));
      }
    }
  }
}
