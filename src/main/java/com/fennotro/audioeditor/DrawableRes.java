package com.fennotro.audioeditor;

/**
 * The play button's two faces in the audio trimmer (play, stop), from R.
 */
public abstract class DrawableRes {
public static int ic_play_btn = com.torrolin.videoinvitationmaker.R.drawable.ic_play_btn;
public static int ic_stop = com.torrolin.videoinvitationmaker.R.drawable.ic_stop;
}
