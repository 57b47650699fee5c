/*
 * Text view that applies the header typeface supplied by BundleKeys when it is constructed.
 */
package com.fennotro.serverstickermodule.views;

import app.util.BundleKeys;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class HeaderTextview extends TextView {

    public HeaderTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(BundleKeys.getHeaderTypeface(context));
    }
}
