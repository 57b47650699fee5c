/*
 * The view side a dialog presenter drives: texts, colours, typefaces and sizes of the header, body
 * and buttons, plus backgrounds, margins and the done button's visibility. Several parts have both
 * a colour and a resource setter, so one can be given a plain colour or a drawable.
 */
package app.dialog;

import android.graphics.Typeface;

/**
 * What DialogPresenter sets on its view.
 */
public interface DialogViewActions {
    void setMargins(int left, int top, int right, int bottom);

    void setButtonBackgroundColor(int resId);

    void setButtonBackgroundResource(int resId);

    void setButtonFontFace(Typeface face);

    void setButtonHeight(int height);

    void setButtonTextColor(int color);

    void setButtonTextSize(int size);

    void setCancelBtnBackgroundColor(int resId);

    void setCancelBtnBackgroundResource(int resId);

    /**
     * The cancel, done, title and description text setters take the strings that DialogContent
     * holds.
     */
    void setCancelButtonText(String text);

    void setCancelButtonTextColor(int color);

    void setDialogDescriptionText(String text);

    void setDoneBtnVisibility(int resId);

    void setDoneButtonText(String text);

    void setHeaderBackgroundColor(int color);

    void setHeaderBackgroundResource(int resId);

    void setHeaderTextLineColor(int resId);

    void setHeaderTextSize(int size);

    void setTextColor(int color);

    void setTextFontFace(Typeface textFontFace);

    void setTextSize(int size);

    void setTitleText(String text);

    void setTitleTextColor(int color);

    void setTitleTextFontFace(Typeface titleTextFontFace);

    void setViewBackgroundColor(int resId);

    void setViewBackgroundResource(int resId);
}
