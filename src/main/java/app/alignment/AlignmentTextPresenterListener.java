/*
 * Lists the events the alignment presenter relays to its owner: alignment changes, case taps, and
 * spacing and font-size changes with their DragState.
 */
package app.alignment;

import app.timeline2.DragState;

public interface AlignmentTextPresenterListener {
    void onTextAlignmentChanged(TextAlignment textAlignment);

    void onLineSpacingChanged(float lineSpacing, DragState dragState);

    void onCaseButtonClicked();

    void onFontSizeChanged(float fontSize, DragState dragState);

    void onLetterSpacingChanged(float letterSpacing, DragState dragState);
}
