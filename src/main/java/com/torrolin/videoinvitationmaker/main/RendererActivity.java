package com.torrolin.videoinvitationmaker.main;

import android.app.Activity;

/**
 * Stands for the renderer screen HomeActivity and PosterActivity open on a prepared template (extras templateId, isRawFile, audioResId, mAnimationType, fromScratch, temp_cateName, showWatermark). The tree holds none of its code, so it is declared and opens as an empty
 * screen; nothing is drawn in its place.
 */
public class RendererActivity extends Activity {
}
