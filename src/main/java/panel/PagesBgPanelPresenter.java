/*
 * Connects a PagesBgPanelViewImpl to an outer PagesBgPanelListener. It builds a PagesBgPanelLayout
 * for navigation buttons, puts the inner panel view inside it, and relays panel events through a
 * weakly held listener. currentPage, set by setItems, is what previous and next requests report.
 */
package panel;

import pagesbg.PagesBgPanelEvents;
import pagesbg.PagesBgPanelView;
import pagesbg.PagesBgPanelViewImpl;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PagesBgPanelPresenter implements PagesBgPanelContract, PagesBgNavigation {
    private PagesBgPanelView pagesBgPanel;
    private WeakReference listenerRef;
    private PagesBgPanelEvents listener;
    private PanelContainer panelView;
    private WeakReference contextRef;

    public PagesBgPanelPresenter(Context context, PagesBgPanelListener listener) {
        super();
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        } else if (listener == null) {
            throw new RuntimeException("pagesBgPanelPresenterListener cannot be null");
        } else {
            contextRef = new WeakReference(context);
            listenerRef = new WeakReference(listener);
            panelView = new PagesBgPanelLayout((Context) (contextRef.get()), this);
            // Must run before PagesBgPanelViewImpl is built, because the next line passes the
            // listener that this call creates.
            initListener();
            pagesBgPanel = new PagesBgPanelViewImpl((Context) contextRef.get(), this.listener);
            panelView.addPanel((View) pagesBgPanel.getView());
        }
    }

    private void initListener() {
        this.listener = new PagesBgPanelEvents() {
            public void onItemMoved(int oldPosition, int newPosition) {
                if (listenerRef.get() != null) {
                    ((PagesBgPanelListener) listenerRef.get()).onItemMoved(oldPosition, newPosition);
                }

            }

            public void onItemSwapped(int position, int deletedPosition) {
                if (listenerRef.get() != null) {
                    ((PagesBgPanelListener) listenerRef.get()).onItemSwapped(currentPage, deletedPosition);
                }

            }

            public void onItemRemoved(int newPosition, int oldPosition) {
                if (listenerRef.get() != null) {
                    ((PagesBgPanelListener) listenerRef.get()).onItemRemoved(newPosition, oldPosition);
                }

            }

            public void onPageCountChanged(int totalPages) {
            }
        };
    }

    /**
     * Updated only by setItems; it starts at 0 until the first setItems call.
     */
    private int currentPage = 0;

    public void onPrevPressed() {
        if (listenerRef.get() != null) {
            ((PagesBgPanelListener) listenerRef.get()).onPrevRequested(currentPage);
        }

    }

    public void onNextPressed() {
        if (listenerRef.get() != null) {
            ((PagesBgPanelListener) listenerRef.get()).onNextRequested(currentPage);
        }

    }

    /**
     * Records selectedPage as the page that navigation requests will report, then forwards all
     * three values to the inner panel.
     */
    public void setItems(int position, ArrayList pagesList, int selectedPage) {
        this.currentPage = selectedPage;
        pagesBgPanel.setItems(position, pagesList, selectedPage);
    }

    public View getView() {
        return (View) panelView;
    }

    public void setSelectedColor(int selectedColor) {
        pagesBgPanel.setSelectedColor(selectedColor);
    }
}
