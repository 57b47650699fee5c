/*
 * Resource ids of the template preview's mute, unmute, play, pause and use-button background
 * drawables, gathered so callers pick an icon by name.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import com.torrolin.videoinvitationmaker.R;

/** Drawables of the template preview's buttons. */
public abstract class Drawables {
    public static int mute = R.drawable.preview_mute;
    public static int pause = R.drawable.preview_pause;
    public static int play = R.drawable.preview_play;
    public static int unmute = R.drawable.preview_unmute;
    public static int useButtonBackground = R.drawable.preview_use_button_background;
}
