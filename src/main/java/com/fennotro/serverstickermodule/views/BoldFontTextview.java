/*
 * Text view that applies the regular typeface from BundleKeys with the bold style when it is
 * constructed.
 */
package com.fennotro.serverstickermodule.views;

import app.util.BundleKeys;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class BoldFontTextview extends TextView {
    public BoldFontTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(BundleKeys.getRegularTypeface(context), Typeface.BOLD);
    }
}
