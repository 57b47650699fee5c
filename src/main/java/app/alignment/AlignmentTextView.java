/*
 * Defines what the alignment presenter offers its owner: setters for alignment, spacing, case and
 * font size, a combined setTextState, the root View, and whether that View is attached.
 */
package app.alignment;

import android.view.View;

public interface AlignmentTextView {
    void setTextAlignment(TextAlignment textAlignment);

    void setLineSpacing(float lineSpacing);
    void setTextState(TextAlignment textAlignment, float lineSpacing, float letterSpacing, boolean isCharDrawnAsCaps);

    void setLetterSpacing(float letterSpacing);

    void setCaseButtonState(boolean isCharDrawnAsCaps);

    View getView();

    void setFontSize(float fontSize);

    boolean isAttached();
}
