/*
 * TextView that applies the AppUrls bold font in its constructor, which takes XML attributes.
 */
package com.torrolin.videoinvitationmaker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.di3.AppUrls;

public class HeaderTextview extends TextView {

    public HeaderTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppUrls.getBoldFont(context));
    }
}
