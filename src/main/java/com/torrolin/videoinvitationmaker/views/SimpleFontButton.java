/*
 * Button that applies the AppUrls regular font in its constructor, which takes XML attributes.
 */
package com.torrolin.videoinvitationmaker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.Nullable;

import app.di3.AppUrls;

public class SimpleFontButton extends Button {

    public SimpleFontButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppUrls.getRegularFont(context));
    }
}
