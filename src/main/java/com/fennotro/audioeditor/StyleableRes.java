package com.fennotro.audioeditor;

/**
 * The styleable ids the audio editor's views read (MaxHeightLayout's mhl_HeightRatio and
 * mhl_HeightDimen), from R.
 */
public abstract class StyleableRes {
public static int[] MaxHeightLayout = com.torrolin.videoinvitationmaker.R.styleable.MaxHeightLayout;
public static int MaxHeightLayout_mhl_HeightRatio = com.torrolin.videoinvitationmaker.R.styleable.MaxHeightLayout_mhl_HeightRatio;
public static int MaxHeightLayout_mhl_HeightDimen = com.torrolin.videoinvitationmaker.R.styleable.MaxHeightLayout_mhl_HeightDimen;
}
