/*
 * Owns an AlignmentTextLayoutView and sits between it and an AlignmentTextPresenterListener.
 * Setters from AlignmentTextView are forwarded to the layout, and layout events are relayed to the
 * listener, with alignment taps passed on as onTextAlignmentChanged. The context and the listener
 * are held weakly. The layout is held strongly and built in the constructor, so every setter can
 * use it right away. getView exposes the layout for the caller to place in a hierarchy, and
 * isAttached reports whether it has been placed.
 */
package app.alignment;

import app.timeline2.DragState;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

public class AlignmentTextPresenter implements AlignmentTextView, AlignmentTextLayoutListener {
    /**
     * Weak, so each relay method first checks get() and drops the event once the listener has been
     * collected.
     */
    private WeakReference listener;
    private AlignmentTextLayout layout;
    private WeakReference context;

    public AlignmentTextPresenter(Context context, AlignmentTextPresenterListener alignmentTextPresentListener) {
        // Both arguments must be non-null. A RuntimeException is thrown before any field or view
        // is created.
        if (context == null) {
            throw new RuntimeException("Context should not be null");
        } else if ((alignmentTextPresentListener == null)) {
            throw new RuntimeException("TelriNexPresenterListener should not be null");
        }
        this.context = new WeakReference<Context>(context);
        this.listener = new WeakReference<AlignmentTextPresenterListener>(alignmentTextPresentListener);
        // The context argument still holds a strong reference, so get() returns it here. Passing
        // this as the layout's listener routes user input back through the on* methods below.
        layout = new AlignmentTextLayoutView((Context) this.context.get(), this);
    }

    @Override
    public void setLineSpacing(float lineSpacing) {
        layout.setLineSpacingProgressValue(lineSpacing);
    }

    @Override
    public void setTextState(TextAlignment textAlignment, float lineSpacing, float letterSpacing, boolean isCharDrawnAsCaps) {
        // Sets alignment, line spacing, letter spacing and case together. Font size is not part of
        // this call and goes through setFontSize.
        layout.setTextAlignment(textAlignment);
        layout.setLineSpacingProgressValue(lineSpacing);
        layout.setLetterSpacingProgressValue(letterSpacing);
        layout.setCaseButtonState(isCharDrawnAsCaps);
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        layout.setLetterSpacingProgressValue(letterSpacing);
    }

    @Override
    public void onFontSizeChanged(float fontSize, DragState dragState) {
        if ((listener.get() != null)) {
            ((AlignmentTextPresenterListener)listener.get()).onFontSizeChanged(fontSize, dragState);
        }
    }

    @Override
    public void onCaseButtonClicked() {
        if ((listener.get() != null)) {
            ((AlignmentTextPresenterListener)listener.get()).onCaseButtonClicked();
        }
    }

    @Override
    public void onLineSpacingChanged(float lineSpacing, DragState dragState) {
        // dragState must not be null, since toString() is called on it for the log line.
        Log.i("AlignmentText", "onLineSpacingChange Value : " + lineSpacing + "  State : " + dragState.toString());
        if ((listener.get() != null)) {
            ((AlignmentTextPresenterListener)listener.get()).onLineSpacingChanged(lineSpacing, dragState);
        }
    }

    @Override
    public void setCaseButtonState(boolean isCharDrawnAsCapsState) {
        layout.setCaseButtonState(isCharDrawnAsCapsState);
    }

    @Override
    public View getView() {
        // The cast holds because layout is always the AlignmentTextLayoutView built in the
        // constructor.
        return (View)layout;
    }

    @Override
    public void setFontSize(float fontSize) {
        layout.setFontSizeProgressValue(fontSize);
    }

    @Override
    public boolean isAttached() {
        // Returns true once the panel view has been added to a parent.
        return getView().getParent() != null;
    }


    @Override
    public void onTextAlignmentClicked(TextAlignment textAlignment) {
        Log.i("AlignmentText", "onTextAlignmentButtonClicked : " + textAlignment);
        if ((listener.get() != null)) {
            ((AlignmentTextPresenterListener)listener.get()).onTextAlignmentChanged(textAlignment);
        }
    }

    @Override
    public void onLetterSpacingChanged(float letterSpacing, DragState dragState) {
        Log.i("AlignmentText", "onLetterSpacingChange Value : " + letterSpacing + "  State : "+dragState.toString());
        if ((listener.get() != null)) {
            ((AlignmentTextPresenterListener)listener.get()).onLetterSpacingChanged(letterSpacing, dragState);
        }
    }

    @Override
    public void setTextAlignment(TextAlignment textAlignment) {
        layout.setTextAlignment(textAlignment);
    }
}
