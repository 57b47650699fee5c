/*
 * Defines a TextView that applies the simple typeface from DrawableRenderer in each of its three
 * constructors, so it gets that font whether it is made in code or inflated from XML.
 */
package com.torrolin.videoinvitationmaker.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrolin.videoinvitationmaker.main.DrawableRenderer;

public class SimpleFontTextview extends TextView
{
    public SimpleFontTextview(Context context)
    {
        super(context);
        setTypeface(DrawableRenderer.getSimpleTypeface(context));
    }

    public SimpleFontTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Set after super has applied the XML attributes, so it overrides any typeface those
        // attributes chose.
        setTypeface(DrawableRenderer.getSimpleTypeface(context));
    }

    public SimpleFontTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(DrawableRenderer.getSimpleTypeface(context));
    }
}
