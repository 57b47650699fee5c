/*
 * Text view that applies the regular typeface supplied by BundleKeys when it is constructed.
 */
package com.fennotro.serverstickermodule.views;

import app.util.BundleKeys;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class SimpleFontTextview extends TextView {

    public SimpleFontTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(BundleKeys.getRegularTypeface(context));
    }
}
