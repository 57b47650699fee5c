/*
 * TextView that sets the regular font from AppUrls with the BOLD style; Android fakes bold if that
 * font has none.
 */
package com.torrolin.videoinvitationmaker.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.di3.AppUrls;

public class BoldFontTextview extends TextView {
    public BoldFontTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppUrls.getRegularFont(context), Typeface.BOLD);
    }
}
