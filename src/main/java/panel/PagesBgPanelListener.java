/*
 * Events the page-background panel reports upward: moves, swaps, removals and page navigation
 * requests.
 */
package panel;

public interface PagesBgPanelListener {
    void onItemMoved(int oldPosition, int newPosition);

    void onItemSwapped(int pageNo, int position);

    void onNextRequested(int currentPage);

    void onItemRemoved(int newPosition, int oldPosition);

    void onPrevRequested(int currentPage);
}
