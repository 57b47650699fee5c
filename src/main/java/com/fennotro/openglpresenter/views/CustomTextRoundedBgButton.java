/*
 * Text view styled as a button whose rounded background color follows a selected flag. The
 * constructor reads the starting flag from the styled attributes and then applies the background,
 * text color, default typeface and centered gravity. It finishes by calling setViewSelected so the
 * fill color matches the flag, and later calls to setViewSelected change the flag and recolor that
 * same background.
 */
package com.fennotro.openglpresenter.views;

import app.file.AttrIds2;
import app.file.ColorIds;
import app.file.DrawableIds;
import app.file.MediaFileUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class CustomTextRoundedBgButton extends TextView {
    private final int backgroundRes = DrawableIds.roundedButtonBackground;
    private final int textColorRes = ColorIds.buttonText;
    private boolean selected = false;

    public CustomTextRoundedBgButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds2.customTextRoundedBgButton);
        selected = typedArray.getBoolean(AttrIds2.customTextRoundedBgButtonSelected, false);
        typedArray.recycle();

        applyStyle(context);
    }

    private void applyStyle(Context context) {
        GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(getContext(), backgroundRes);
        // mutate() gives this view its own drawable state, so the setColor calls below don't
        // recolor other views that load the same drawable resource.
        background.mutate();
        setBackground(background);
        setTextColor(ContextCompat.getColor(context, textColorRes));
        setTypeface(MediaFileUtils.getDefaultTypeface(context));
        setGravity(Gravity.CENTER);
        setViewSelected(selected);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setViewSelected(boolean selected) {
        this.selected = selected;
        // The cast relies on the background still being the GradientDrawable installed by
        // applyStyle.
        GradientDrawable background = (GradientDrawable) getBackground();
        if (selected){
            background.setColor(ContextCompat.getColor(getContext(), ColorIds.buttonSelected));
        }else {
            background.setColor(ContextCompat.getColor(getContext(), ColorIds.buttonNormal));
        }
    }
}
