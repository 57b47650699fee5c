/*
 * Custom RelativeLayout that inflates the dialog layout into itself and offers setters for each
 * styled part: the title, description, header, header line, container and the Done and Cancel
 * buttons. Each setter looks its child up by id at call time, so every one of them depends on
 * inflateLayout having run, which the constructor does. Button taps go to a DialogContract held
 * through a weak reference, so the view does not keep its presenter alive.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.ref.WeakReference;

public class DialogView extends RelativeLayout implements DialogViewActions {

    /**
     * Raw WeakReference, so each read casts back to DialogContract; a null get() means the
     * presenter was collected, and the tap is dropped.
     */
    WeakReference listener;
    public DialogView(Context context,final DialogContract listener) {
        super(context);
        this.listener = new WeakReference<>(listener);
        inflateLayout(context);
    }

    /**
     * Applies the same four margins to both buttons. The cast requires both buttons to be children
     * of a ConstraintLayout in the inflated layout, otherwise it throws ClassCastException.
     */
    @Override
    public void  setMargins (int left,int top ,int right,int bottom) {

        // setLayoutParams followed by requestLayout is what makes the changed margins take effect.
        ConstraintLayout.LayoutParams layoutParam = ( ConstraintLayout.LayoutParams) ((TextView) findViewById(res.ResId.doneButton)).getLayoutParams();
        layoutParam.setMargins(left,top,right,bottom);
        ((TextView) findViewById(res.ResId.doneButton)).setLayoutParams(layoutParam);
        ((TextView) findViewById(res.ResId.doneButton)).requestLayout();

        ConstraintLayout.LayoutParams layoutParam2 = ( ConstraintLayout.LayoutParams) ((TextView) findViewById(res.ResId.cancelButton)).getLayoutParams();
        layoutParam2.setMargins(left,top,right,bottom);
        ((TextView) findViewById(res.ResId.cancelButton)).setLayoutParams(layoutParam2);
        ((TextView) findViewById(res.ResId.cancelButton)).requestLayout();

    }


    /**
     * Inflates with attachToRoot true, so the layout's views become children of this view and
     * findViewById on this view can reach them.
     */
    public void inflateLayout(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(res.ResLayout.dialogView, this, true);

        // Cancel and Done are ignored once the presenter has been collected.
        findViewById(res.ResId.cancelButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener.get() != null) {
                    ((DialogContract) listener.get()).onCancelClick();
                }
            }
        });

        findViewById(res.ResId.doneButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogContract contract = (DialogContract) listener.get();
                if (contract != null) {
                    contract.onDoneClick();
                }
            }
        });


    }

    /**
     * Affects only the Done button. The value goes to setBackgroundColor, so it is a colour, not a
     * resource id.
     */
    @Override
    public void setButtonBackgroundColor(int resId) {

        (this.findViewById(res.ResId.doneButton)).setBackgroundColor(resId);

    }

    /**
     * Replaces any background colour set earlier on the Done button.
     */
    @Override
    public void setButtonBackgroundResource(int resId) {

        (this.findViewById(res.ResId.doneButton)).setBackgroundResource(resId);
    }

    /**
     * Sets the same typeface on both buttons.
     */
    @Override
    public void setButtonFontFace(Typeface face) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.doneButton);
        appCompatTextView.setTypeface(face);

        AppCompatTextView appCompatTextView2 = (AppCompatTextView) this.findViewById(res.ResId.cancelButton);
        appCompatTextView2.setTypeface(face);

    }

    /**
     * The height is in pixels, set through layout params on both buttons, with the same
     * ConstraintLayout requirement as setMargins.
     */
    @Override
    public void setButtonHeight(int height) {
        ConstraintLayout.LayoutParams layoutParam = ( ConstraintLayout.LayoutParams) ((TextView) findViewById(res.ResId.doneButton)).getLayoutParams();
        layoutParam.height = height;
        ((TextView) findViewById(res.ResId.doneButton)).setLayoutParams(layoutParam);
        ((TextView) findViewById(res.ResId.doneButton)).requestLayout();

        ConstraintLayout.LayoutParams layoutParam2 = ( ConstraintLayout.LayoutParams) ((TextView) findViewById(res.ResId.cancelButton)).getLayoutParams();
        layoutParam2.height = height;
        ((TextView) findViewById(res.ResId.cancelButton)).setLayoutParams(layoutParam2);
        ((TextView) findViewById(res.ResId.cancelButton)).requestLayout();


    }

    /**
     * Colours both buttons; a later setCancelButtonTextColor call can override the cancel button.
     */
    @Override
    public void setButtonTextColor(int color) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.cancelButton);
        appCompatTextView.setTextColor(color);

        AppCompatTextView appCompatTextView1 = (AppCompatTextView) this.findViewById(res.ResId.doneButton);
        appCompatTextView1.setTextColor(color);

    }

    /**
     * Sizes are in dip, matching the other text-size setters.
     */
    @Override
    public void setButtonTextSize(int size) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.doneButton);
        appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) this.findViewById(res.ResId.cancelButton);
        appCompatTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * The value is a colour, because it goes to setBackgroundColor.
     */
    @Override
    public void setCancelBtnBackgroundColor(@ColorInt int resId) {

        (this.findViewById(res.ResId.cancelButton)).setBackgroundColor(resId);

    }

    @Override
    public void setCancelBtnBackgroundResource(int resId) {
        (this.findViewById(res.ResId.cancelButton)).setBackgroundResource(resId);
    }

    /**
     * Replaces the cancel label; the presenter calls this only for non-empty text.
     */
    @Override
    public void setCancelButtonText(String text) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.cancelButton);
        appCompatTextView.setText(text);
    }

    @Override
    public void setCancelButtonTextColor(int color) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.cancelButton);
        appCompatTextView.setTextColor(color);
    }

    /**
     * Sets the cancel button's visibility, mirroring setDoneBtnVisibility for the Done button.
     */
    public void setCloseBtnTextVisibility(int visibility) {
        (this.findViewById(res.ResId.cancelButton)).setVisibility(visibility);
    }

    @Override
    public void setDialogDescriptionText(String text) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.description);
        appCompatTextView.setText(text);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    @Override
    public void setDoneBtnVisibility(int resId) {

        (this.findViewById(res.ResId.doneButton)).setVisibility(resId);

    }

    @Override
    public void setDoneButtonText(String text) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.doneButton);
        appCompatTextView.setText(text);
    }

    /**
     * A later setHeaderBackgroundResource call replaces this colour.
     */
    @Override
    public void setHeaderBackgroundColor(int color) {
        (this.findViewById(res.ResId.header)).setBackgroundColor(color);
    }

    @Override
    public void setHeaderBackgroundResource(int resId) {
        (this.findViewById(res.ResId.header)).setBackgroundResource(resId);
    }

    /**
     * Fills the header line view's background with the given colour value.
     */
    @Override
    public void setHeaderTextLineColor(int resId) {
        (this.findViewById(res.ResId.headerLine)).setBackgroundColor(resId);
    }

    /**
     * The header text size is the title's size, in dip.
     */
    @Override
    public void setHeaderTextSize(int size) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.title);
        appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * Colours the description only; the title has setTitleTextColor.
     */
    @Override
    public void setTextColor(int color) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.description);
        appCompatTextView.setTextColor(color);
    }

    @Override
    public void setTextFontFace(Typeface textFontFace) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.description);
        appCompatTextView.setTypeface(textFontFace);
    }

    @Override
    public void setTextSize(int size) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.description);
        appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * Replaces the title text; the presenter skips null or empty titles.
     */
    @Override
    public void setTitleText(String text) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.title);
        appCompatTextView.setText(text);
    }

    @Override
    public void setTitleTextColor(int color) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.title);
        appCompatTextView.setTextColor(color);
    }

    @Override
    public void setTitleTextFontFace(Typeface titleTextFontFace) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(res.ResId.title);
        appCompatTextView.setTypeface(titleTextFontFace);
    }

    /**
     * The presenter may later replace this with a GradientDrawable when a corner radius or border
     * is set.
     */
    @Override
    public void setViewBackgroundColor(int resId) {
        (this.findViewById(res.ResId.container)).setBackgroundColor(resId);
    }

    /**
     * Replaces any colour or drawable set earlier on the container.
     */
    @Override
    public void setViewBackgroundResource(int resId) {
        (this.findViewById(res.ResId.container)).setBackgroundResource(resId);
    }

}
