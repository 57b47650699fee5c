package com.fennotro.textmodule;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shrinks its text until it fits its box. The size set on it (in XML or through
 * setTextSize) is the largest it uses; the text is drawn at the largest size from 10 px up to that
 * one whose lines fit the box without splitting a word, the rule the poster renderer fits texts
 * by. A view whose height wraps its content is bounded by its width only.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final int MIN_TEXT_SIZE = 10;

    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        resizeText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            resizeText();
        }
    }

    /**
     * Searches MIN_TEXT_SIZE..maxTextSize for the largest size that fits. Before the view has a
     * width, the largest size is kept.
     */
    private void resizeText() {
        // Called from the superclass constructor, before maxTextSize is set.
        if (maxTextSize == 0) {
            return;
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = Integer.MAX_VALUE;
        }
        CharSequence text = getText();
        if (width <= 0 || height <= 0 || text == null || text.length() == 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            return;
        }
        int low = MIN_TEXT_SIZE;
        int high = (int) maxTextSize;
        int fitting = MIN_TEXT_SIZE;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (fits(text, middle, width, height)) {
                fitting = middle;
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitting);
    }

    private boolean fits(CharSequence text, float textSize, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        if (layout.getHeight() > height) {
            return false;
        }
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int end = layout.getLineEnd(i);
            // A line ending inside a word means the word was split: the size is too large.
            if (i < lineCount - 1 && end > 0 && end < text.length()) {
                char previous = text.charAt(end - 1);
                if (previous != ' ' && previous != '-' && previous != '\n') {
                    return false;
                }
            }
            if (layout.getLineRight(i) - layout.getLineLeft(i) > width) {
                return false;
            }
        }
        return true;
    }
}
