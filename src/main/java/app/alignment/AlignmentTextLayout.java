/*
 * Declares the setters a presenter uses to push alignment, spacing, case and font-size state into
 * the panel view.
 */
package app.alignment;

public interface AlignmentTextLayout {
    void setTextAlignment(TextAlignment textAlignment);

    void setLineSpacingProgressValue(float progress);

    void setLetterSpacingProgressValue(float progress);

    void setCaseButtonState(boolean isCharDrawnAsCapsState);

    void setFontSizeProgressValue(float progress);
}
