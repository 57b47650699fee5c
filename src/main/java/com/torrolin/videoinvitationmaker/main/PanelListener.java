package com.torrolin.videoinvitationmaker.main;

import android.content.Context;

/**
 * What the poster editor's panels tell it: a sticker chosen from a list (a bundled one by name and
 * colour type with an empty path, or one from a file by its path), a premium sticker chosen (the
 * editor unlocks it first), the selected text to be edited, the edit panels to be closed; and the
 * bytes of a stored resource the lists show, which the editor reads for them.
 */
public interface PanelListener {
    void onResourceChosen(String name, String colorType, String path);

    void onPremiumStickerSelected(String name, String colorType, String path);

    void onEditText();

    void closeEditPanels();

    byte[] decryptResource(Context context, String name);
}
