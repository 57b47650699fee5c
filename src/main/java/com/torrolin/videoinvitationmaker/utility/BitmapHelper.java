package com.torrolin.videoinvitationmaker.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

import app.util.AppUtils;

/**
 * The older screens' bitmap, size and text helpers; dp to pixels is AppUtils'. getStyledText is the
 * string in the typeface (a typeface span exists from API 28; before it the text stays plain).
 */
public class BitmapHelper {

    public static float dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static CharSequence getStyledText(Context context, Typeface typeface, int stringResId) {
        SpannableString text = new SpannableString(context.getString(stringResId));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            text.setSpan(new TypefaceSpan(typeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
