package com.torrolin.videoinvitationmaker.utility;

import android.content.Context;

import app.util.AppUtils;

/** The older screens' bitmap and size helpers; dp to pixels is AppUtils'. */
public class BitmapHelper {

    public static float dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }
}
