/*
 * AppCompat text view that applies the app's default typeface with the bold style when it is
 * constructed.
 */
package com.fennotro.openglpresenter.views;

import app.file.MediaFileUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SimpleBoldTextView extends AppCompatTextView {

    public SimpleBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyBoldFont(context);
    }

    private void applyBoldFont(Context context) {
        // The two-argument overload requests bold, and Android synthesizes it if the typeface has
        // no bold face.
        setTypeface(MediaFileUtils.getDefaultTypeface(context), Typeface.BOLD);
    }
}
