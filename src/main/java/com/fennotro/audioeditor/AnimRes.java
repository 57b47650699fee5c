package com.fennotro.audioeditor;

/**
 * The animations the audio editor's screens run when they close (stay under, slide to the
 * bottom), from R.
 */
public abstract class AnimRes {
public static int stay = com.torrolin.videoinvitationmaker.R.anim.stay;
public static int bottom_slide = com.torrolin.videoinvitationmaker.R.anim.bottom_slide;
}
