/*
 * Callbacks from TemplateView to its presenter, covering page events, confirmed deletion, item
 * options, tab switches, the visible position range and a chosen item.
 */
package app.template.view;

import app.model2.AiFieldDataTable;

public interface TemplatePresenterListener {

    void onPageSelected(int pos);

    void onPageLongPressed(int pos);

    void onPageMoved(int pos);

    void onPageDeleteConfirmed(int pos);

    void onItemOptionsRequested(int pos);

    void onFirstTabSelected();

    void onSecondTabSelected();

    void onPositionChanged(int first, int last);

    boolean onItemChosen(int toPosition, AiFieldDataTable item, boolean hasAudio, boolean muted);
}
