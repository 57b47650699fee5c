/*
 * Text view that replaces its typeface, when constructed, with a font loaded from an OpenType file
 * in the app's assets.
 */
package com.fennotro.openglpresenter.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class HeaderTextview extends TextView {

    public HeaderTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A new Typeface is created from the asset file for every instance.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Acumin-BdPro.otf"));
    }
}
