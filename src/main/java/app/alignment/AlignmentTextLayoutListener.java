/*
 * Lists the callbacks the panel view fires on user input: alignment and case taps, and spacing and
 * font-size slider moves with their DragState.
 */
package app.alignment;

import app.timeline2.DragState;

public interface AlignmentTextLayoutListener {
    void onTextAlignmentClicked(TextAlignment textAlignment);

    void onCaseButtonClicked();

    void onLineSpacingChanged(float lineSpacing, DragState dragState);

    void onLetterSpacingChanged(float letterSpacing, DragState dragState);

    void onFontSizeChanged(float fontSize, DragState dragState);
}
