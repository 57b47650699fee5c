package com.torrolin.videoinvitationmaker.main;

/**
 * Receives the colour PickColorImageActivity picked from the poster (0 when the user backed out),
 * with the way it was opened for ("txtShadow", "txtBg", or a text or sticker colour) and the
 * position of the item it was opened on.
 */
public interface ColorPickerCallback {
    void onColorPicked(int color, String way, int position);
}
