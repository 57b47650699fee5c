/*
 * AppCompat text view that sets the app's default typeface from MediaFileUtils when it is
 * constructed.
 */
package com.fennotro.openglpresenter.views;

import app.file.MediaFileUtils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SimpleTextView extends AppCompatTextView {

    public SimpleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(MediaFileUtils.getDefaultTypeface(context));
    }
}
