/*
 * Builds and drives a modal Android dialog. A Builder collects styling options, and build() passes
 * them to the constructor, which creates a DialogView, applies the options to it through
 * DialogViewActions and wraps it in a Dialog. Callers then fill in text with setContent, open the
 * dialog with show and close it with dismiss. Button taps travel from the view to onDoneClick or
 * onCancelClick and then on to the caller's DialogListener. The context and the listener are both
 * held through weak references, so the caller must keep its own strong reference to the listener
 * or the callbacks are silently skipped.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;

public class DialogPresenter implements DialogContract {

    Dialog dialog;
    DialogViewActions view;
    /**
     * Raw WeakReference, so every use casts the result back to Context.
     */
    WeakReference context;
    /**
     * If the caller drops its listener, get() returns null and both click callbacks do nothing.
     */
    WeakReference<DialogContract.DialogListener> listener;

    /**
     * Applies options in a fixed order in which later calls win on the same view: a named drawable
     * replaces the colour set just before it, and a corner radius or border replaces the container
     * background.
     */
    DialogPresenter(Builder builder) {

        // Both checks throw at build() time, so a missing context or listener fails here rather
        // than when the dialog is first shown or tapped.
        if (builder.context == null)
            throw new RuntimeException("context cannot be null");

        if (builder.listener == null)
            throw new RuntimeException("GeneralDialogPresenterListener cannot be null");


        // builder.context still holds the context strongly, so get() cannot return null while this
        // constructor runs.
        this.context = new WeakReference(builder.context);

        this.listener = new WeakReference<>((builder.listener));

        view = new DialogView((Context) context.get(), this);

        view.setTextColor(builder.textColor);

        view.setTitleTextColor(builder.titleTextColor);

        // A null or empty path skips the font; otherwise Typeface.createFromAsset loads it from
        // the app's assets and throws if the asset is absent.
        if (builder.titleFontPath != null && !builder.titleFontPath.equals("")) {
            Typeface face = Typeface.createFromAsset(((Context) context.get()).getResources().getAssets(), builder.titleFontPath);
            view.setTitleTextFontFace(face);
        }
        // The regular font goes to the description and to both buttons, while the title font above
        // reaches only the title.
        if (builder.textFontPath != null && !builder.textFontPath.equals("")) {
            Typeface face = Typeface.createFromAsset(((Context) context.get()).getResources().getAssets(), builder.textFontPath);
            view.setTextFontFace(face);
            view.setButtonFontFace(face);
        }

        view.setHeaderTextSize(builder.headerTextSize);

        view.setTextSize(builder.textSize);

        view.setButtonTextSize(builder.buttonTextSize);

        view.setHeaderBackgroundColor(builder.headerBackgroundColor);

        view.setViewBackgroundColor(builder.viewBackgroundColor);

        // getIdentifier looks up a drawable by name in the app's own package and returns 0 when
        // the name is unknown.
        if (builder.viewBackgroundName != null) {

            int resId = ((Context) context.get()).getResources().getIdentifier(builder.viewBackgroundName, "drawable", ((Context) context.get()).getPackageName());
            view.setViewBackgroundResource(resId);
        }

        if (builder.headerBackgroundName != null) {

            int resId = ((Context) context.get()).getResources().getIdentifier(builder.headerBackgroundName, "drawable", ((Context) context.get()).getPackageName());
            view.setHeaderBackgroundResource(resId);
        }

        view.setHeaderTextLineColor(builder.headerTextLineColor);

        view.setButtonBackgroundColor(builder.buttonBackgroundColor);

        // Applied after the done button's colour, so when both are set the drawable is what shows.
        if (builder.buttonBackgroundName != null) {

            int resId = ((Context) context.get()).getResources().getIdentifier(builder.buttonBackgroundName, "drawable", ((Context) context.get()).getPackageName());
            view.setButtonBackgroundResource(resId);
        }

        // Button text colour goes to both buttons first; a cancel text colour, set through
        // setCancelTextColor or setNegativeButtonColor, then overrides it on the cancel button
        // only. The null default of the Integer field is what tells "unset" apart from any colour,
        // including 0.
        view.setButtonTextColor(builder.buttonTextColor);

        if (builder.cancelTextColor != null) {
            view.setCancelButtonTextColor(builder.cancelTextColor);
        }

        view.setCancelBtnBackgroundColor(builder.cancelBtnBackgroundColor);

        view.setDoneBtnVisibility(builder.doneBtnVisibility);


        // Applied after the cancel colour, so a named drawable wins over it.
        if (builder.cancelBtnBackgroundName != null) {

            int resId = ((Context) context.get()).getResources().getIdentifier(builder.cancelBtnBackgroundName, "drawable", ((Context) context.get()).getPackageName());
            view.setCancelBtnBackgroundResource(resId);
        }

        // Rounded corners and a border replace the plain background colour with a shape of it.
        if (builder.cornerRadius > 0 || builder.borderWidth > 0) {
            // Example: cornerRadius 8 and borderWidth 0 give a shape filled with
            // viewBackgroundColor, rounded by 8 pixels, with a zero-width stroke. The same
            // headerTextLineColor serves as both the header line and the border colour, and this
            // shape also replaces any drawable set from viewBackgroundName.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(builder.viewBackgroundColor);
            shape.setCornerRadius(builder.cornerRadius);
            shape.setStroke(builder.borderWidth, builder.headerTextLineColor);
            ((View) view).findViewById(res.ResId.container).setBackground(shape);
        }

        // Zero keeps the layout's own button height; a positive value in pixels is applied to both
        // buttons.
        if (builder.buttonHeight > 0) {
            view.setButtonHeight(builder.buttonHeight);
        }

        // Margins are applied unconditionally, so the default zeros overwrite any button margins
        // the layout defines.
        view.setMargins(builder.marginLeft, builder.marginTop, builder.marginRight, builder.marginBottom);


        dialog = new Dialog((Context) context.get());

        // The title feature has to be requested before setContentView, because Android throws if
        // window features are requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Together with setCancelable(false), neither an outside touch nor the back key closes the
        // dialog; it closes only when dismiss() is called, for example from the listener's
        // callbacks.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView((View) view);

        dialog.setCancelable(false);

        if (builder.layoutWidth != 0 && builder.layoutHeight != 0) {
            dialog.getWindow().setLayout(builder.layoutWidth, builder.layoutHeight);
        }

    }

    /**
     * Shortcut for new Builder(context, listener).
     */
    public static Builder builder(Context context, DialogListener listener) {
        return new Builder(context, listener);
    }

    /**
     * Does nothing when the dialog is not on screen, so it can be called repeatedly.
     */
    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Only non-null, non-empty fields replace text. A null content or a blank field leaves the
     * text from the layout or an earlier call, so passing "" cannot clear it. For example, a title
     * "Delete?" with an empty description changes only the title.
     */
    @Override
    public void setContent(DialogContent content) {

        if (content != null && content.getTitle() != null && !"".equals(content.getTitle())) {
            view.setTitleText(content.getTitle());
        }

        if (content != null && content.getDescription() != null && !"".equals(content.getDescription())) {
            view.setDialogDescriptionText(content.getDescription());
        }

        if (content != null && content.getCancelText() != null && !"".equals(content.getCancelText())) {
            view.setCancelButtonText(content.getCancelText());
        }

        if (content != null && content.getDoneText() != null && !"".equals(content.getDoneText())) {
            view.setDoneButtonText(content.getDoneText());
        }

    }

    /**
     * Shows the dialog only when the context is still alive, is an Activity and is not finishing;
     * otherwise it returns silently. A dialog that is already showing is dismissed and shown
     * again. The window background is made transparent so that the view's own background and
     * rounded corners are what is seen, and any exception from Dialog.show is printed and
     * swallowed.
     */
    @Override
    public void show() {
        if (context != null && context.get() != null && context.get() instanceof Activity) {

            if (((Activity) context.get()).isFinishing()) {
                return;
            }

            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards a Done tap to the listener if it is still reachable; the dialog stays open until
     * dismiss() is called.
     */
    @Override
    public void onDoneClick() {
        if (listener.get() != null) {
            listener.get().onDone();
        }
    }

    /**
     * Same as onDoneClick, but for the Cancel button.
     */
    @Override
    public void onCancelClick() {
        if (listener.get() != null) {
            listener.get().onCancel();
        }
    }

    /**
     * Collects options through chained setters. Several setters are aliases that write the same
     * field, such as setRegularFont and setTextFontPath, or setPrimaryColor and
     * setHeaderBackgroundColor, so the last call among aliases wins.
     */
    public static class Builder {
        Context context;
        DialogContract.DialogListener listener;
        String textFontPath, titleFontPath;
        /**
         * Sizes are in dip, because DialogView applies them with COMPLEX_UNIT_DIP.
         */
        int headerTextSize = 16;
        int textSize = 12;
        int buttonTextSize = 12;
        /**
         * If never set, these stay at 0, a fully transparent ARGB value, and are still passed to
         * the view.
         */
        int textColor,titleTextColor;
        int headerBackgroundColor = 0;
        int viewBackgroundColor = 0;
        int headerTextLineColor = 0;
        String viewBackgroundName = null;
        String headerBackgroundName = null;
        String buttonBackgroundName = null;
        String cancelBtnBackgroundName = null;
        int buttonBackgroundColor = 0;
        int cancelBtnBackgroundColor = 0;
        int buttonTextColor = Color.BLACK;
        Integer cancelTextColor = null;
        int doneBtnVisibility = View.VISIBLE;

        /**
         * These are outer margins applied to both buttons, not to the dialog.
         */
        private int marginLeft = 0;
        private int marginTop = 0;
        private int marginRight = 0;
        private int marginBottom = 0;
        private  int layoutWidth = 0;
        private  int layoutHeight = 0;
        private  int buttonHeight = 0;
        /**
         * A positive border width or corner radius switches the container to a GradientDrawable
         * background.
         */
        private int borderWidth = 0;
        private int cornerRadius = 0;

        public Builder(Context context, DialogListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public DialogPresenter build() {
            return new DialogPresenter(this);
        }

        public Builder setButtonBackgroundColor(int buttonBackgroundColor) {
            this.buttonBackgroundColor = buttonBackgroundColor;
            return this;
        }

        public Builder setButtonHeight(int buttonHeight) {
            this.buttonHeight = buttonHeight;
            return this;
        }

        public Builder setMargins(int left,int top, int right, int bottom) {
            this.marginLeft =  left;
            this.marginTop =  top;
            this.marginRight =  right;
            this.marginBottom =  bottom;
            return this;
        }

        public Builder setButtonTextColor(int buttonTextColor) {
            this.buttonTextColor = buttonTextColor;
            return this;
        }

        public Builder setButtonTextSize(int buttonTextSize) {
            this.buttonTextSize = buttonTextSize;
            return this;
        }

        public Builder setCancelTextColor(int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public Builder setCancelBtnBackgroundColor(int cancelBtnBackgroundColor) {
            this.cancelBtnBackgroundColor = cancelBtnBackgroundColor;
            return this;
        }

        public Builder setDoneBtnVisibility(int doneBtnVisibility) {
            this.doneBtnVisibility = doneBtnVisibility;
            return this;
        }

        public Builder setHeaderBackgroundColor(int headerBackgroundColor) {
            this.headerBackgroundColor = headerBackgroundColor;
            return this;
        }

        public Builder setHeaderTextLineColor(int headerTextLineColor) {
            this.headerTextLineColor = headerTextLineColor;
            return this;
        }
        public Builder setTitleTextColor(int textColor) {
            this.titleTextColor = textColor;
            return this;
        }
        public Builder setTitleFontPath(String textFontPath) {
            this.titleFontPath = textFontPath;
            return this;
        }
        public Builder setHeaderTextSize(int headerTextSize) {
            this.headerTextSize = headerTextSize;
            return this;
        }

        /**
         * Writes the same field as setMessageColor: the description text colour.
         */
        public Builder setTextColor2(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextFontPath(String textFontPath) {
            this.textFontPath = textFontPath;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setViewBackgroundColor(int viewBackgroundColor) {
            this.viewBackgroundColor = viewBackgroundColor;
            return this;
        }
            public Builder setRegularFont(String textFontPath) {
            this.textFontPath = textFontPath;
            return this;
        }

        public Builder setBoldFont(String titleFontPath) {
            this.titleFontPath = titleFontPath;
            return this;
        }

        public Builder setPrimaryColor(int headerBackgroundColor) {
            this.headerBackgroundColor = headerBackgroundColor;
            return this;
        }

        /**
         * Sets the cancel button's background, using the same field as
         * setCancelBtnBackgroundColor.
         */
        public Builder setSecondaryColor(int cancelBtnBackgroundColor) {
            this.cancelBtnBackgroundColor = cancelBtnBackgroundColor;
            return this;
        }

        public Builder setTitleSize(int headerTextSize) {
            this.headerTextSize = headerTextSize;
            return this;
        }

        public Builder setTitleColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public Builder setMessageColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setMessageSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setBackgroundColor(int viewBackgroundColor) {
            this.viewBackgroundColor = viewBackgroundColor;
            return this;
        }

        /**
         * Sets the done button's background, using the same field as setButtonBackgroundColor.
         */
        public Builder setPositiveButtonColor(int buttonBackgroundColor) {
            this.buttonBackgroundColor = buttonBackgroundColor;
            return this;
        }

        /**
         * Shares its field with setHeaderTextLineColor, so the border stroke and the header line
         * always get the same colour.
         */
        public Builder setBorderColor(int headerTextLineColor) {
            this.headerTextLineColor = headerTextLineColor;
            return this;
        }

        /**
         * Sets the cancel button's text colour, not its background, through the same field as
         * setCancelTextColor.
         */
        public Builder setNegativeButtonColor(int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * Delegates to setMargins, so these values become outer margins of both buttons rather
         * than padding inside them.
         */
        public Builder setButtonPadding(int left, int top, int right, int bottom) {
            return setMargins(left, top, right, bottom);
        }
    }

}
