package com.torrolin.videoinvitationmaker.main;

import android.widget.ImageView;

/**
 * The textures, listed by drawable name as BackgroundFragment lists the backgrounds; a tap tells
 * the hosting screen the chosen one as profile "Texture" (the poster editor tiles it). The tree
 * holds no texture images: each is a plain colour placeholder.
 */
public class TextureFragment extends BackgroundFragment {

    static final String[] TEXTURE_NAMES = {"texture_1", "texture_2", "texture_3", "texture_4"};

    @Override
    protected String getProfile() {
        return "Texture";
    }

    @Override
    protected String[] getNames() {
        return TEXTURE_NAMES;
    }

    @Override
    protected void showThumbnail(ImageView imageView, String name) {
        imageView.setImageResource(getResources().getIdentifier(name, "drawable", getActivity().getPackageName()));
    }
}
