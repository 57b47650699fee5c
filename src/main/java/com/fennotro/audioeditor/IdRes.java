package com.fennotro.audioeditor;

/**
 * The view ids the audio trimmer looks up in its layout, from R.
 */
public abstract class IdRes {
public static int txtAudioEditTitle = com.torrolin.videoinvitationmaker.R.id.txtAudioEditTitle;
public static int txtAudioCancel = com.torrolin.videoinvitationmaker.R.id.txtAudioCancel;
public static int txtAudioUpload = com.torrolin.videoinvitationmaker.R.id.txtAudioUpload;
public static int txtAudioPlay = com.torrolin.videoinvitationmaker.R.id.txtAudioPlay;
public static int txtAudioRecordTimeUpdate = com.torrolin.videoinvitationmaker.R.id.txtAudioRecordTimeUpdate;
public static int txtDuration = com.torrolin.videoinvitationmaker.R.id.txtDuration;
public static int text_gap = com.torrolin.videoinvitationmaker.R.id.text_gap;
public static int rangeSeekbar5 = com.torrolin.videoinvitationmaker.R.id.rangeSeekbar5;
public static int text_left = com.torrolin.videoinvitationmaker.R.id.text_left;
public static int text_right = com.torrolin.videoinvitationmaker.R.id.text_right;
public static int progress_view = com.torrolin.videoinvitationmaker.R.id.progress_view;
}
