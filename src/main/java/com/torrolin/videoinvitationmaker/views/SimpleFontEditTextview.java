/*
 * EditText that applies the AppUrls regular font as it is built, in its XML-attribute constructor.
 */
package com.torrolin.videoinvitationmaker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.Nullable;

import app.di3.AppUrls;

public class SimpleFontEditTextview extends EditText {
    public SimpleFontEditTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppUrls.getRegularFont(context));
    }
}
