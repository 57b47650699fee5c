package com.fennotro.audioeditor;

/**
 * The audio trimmer's layout, from R.
 */
public abstract class LayoutRes {
public static int activity_audio_trim = com.torrolin.videoinvitationmaker.R.layout.activity_audio_trim;
}
