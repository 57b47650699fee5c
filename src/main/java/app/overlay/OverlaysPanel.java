/*
 * Presents a fixed list of overlay images, one per name in BundleKeys.OVERLAY_NAMES, and reports
 * the user's choice and opacity to an OverlaysPanelListener. The constructor turns the names into
 * relative paths, wraps them in an anonymous PagesDataSource and creates an OverlayPagesView that
 * calls back into this class. View events are turned from list positions into paths and forwarded,
 * and the client pushes state back through setSelectedOverlay, setOpacity or setOpacityAndOverlay.
 * currentOverlay is the only record of the selection: the data source reads it, and only
 * setSelectedOverlay changes it.
 */
package app.overlay;

import app.bundle.BundleKeys;
import app.pages.PageItem;
import app.pages.PagesDataSource;
import app.timeline2.DragState;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class OverlaysPanel implements OverlaysPanelView, OverlayPagesListener {

    private WeakReference listenerRef;
    private WeakReference contextRef;
    private String[] overlayPaths;
    private PagesDataSource dataSource;
    private OverlayPagesViewApi panelView;
    private String overlaysFolder = "overlays";
    private String currentOverlay;

    public OverlaysPanel(Context context, OverlaysPanelListener listener) {
        // Both arguments are required; a null one fails at once with a RuntimeException instead of
        // later inside a callback.
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        }

        if (listener == null) {
            throw new RuntimeException("pagesBgPanelPresenterListener cannot be null");
        }

        contextRef = new WeakReference(context);
        listenerRef = new WeakReference(listener);

        try {
            String[] source = BundleKeys.OVERLAY_NAMES;
            // Arrays.copyOf makes a new array, so the rewriting below leaves the shared name array
            // unchanged.
            overlayPaths = Arrays.copyOf(source, source.length);
            for (int i = 0; i < overlayPaths.length; i++) {
                // Each name n becomes overlaysFolder/n.jpg; for example, "x" becomes
                // "overlays/x.jpg".
                overlayPaths[i] = overlaysFolder + "/" + overlayPaths[i] + ".jpg";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dataSource = new PagesDataSource() {
            @Override
            public int getPageCount() {
                return overlayPaths.length;
            }

            @Override
            public PageItem getPage(int position) {
                String overlayPath = overlayPaths[position];
                return new PageItem(overlayPath, false);
            }

            @Override
            public int getSelectedPosition() {
                // Reads currentOverlay at call time, so it returns -1 while nothing, or a path
                // outside the list, is selected.
                return indexOfOverlay(currentOverlay);
            }

            @Override
            public boolean isLocked(int position) {
                // No overlay is ever locked.
                return false;
            }
        };

        // contextRef.get() is still reachable here because the constructor's context argument
        // holds it.
        panelView = new OverlayPagesView((Context) contextRef.get(), this, dataSource);
    }

    // A path that is not one of the overlays selects the button instead of a list item.
    private void updateSelection(String prevBgPath, boolean selected) {
        // With paths [a, b], a gives 0, while null or a path outside the list gives -1.
        int prevIndex = indexOfOverlay(prevBgPath);
        if (prevIndex < 0) {
            panelView.setButtonSelected(true);
        } else {
            // The selected flag doubles as the scroll flag, so only the newly chosen item is
            // scrolled into view.
            panelView.selectItem(prevIndex, selected);
            panelView.setButtonSelected(false);
        }
    }

    private int indexOfOverlay(String path) {
        for (int i = 0; i < overlayPaths.length; i++) {
            // Matches the full built string, so callers must pass the same folder/name.jpg form;
            // equals(null) is false, so a null path gives -1.
            if (overlayPaths[i].equals(path)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCloseClicked() {
        if (listenerRef.get() != null) {
            ((OverlaysPanelListener) listenerRef.get()).onPanelClosed();
        }
    }

    @Override
    public void onApplyClicked() {
        if (listenerRef.get() != null) {
            ((OverlaysPanelListener) listenerRef.get()).onPanelApplied();
        }
    }

    @Override
    public void onOverlayItemClicked(int index) {
        // Only reports the path; the list's highlighted item changes only through
        // setSelectedOverlay.
        if (listenerRef.get() != null) {
            ((OverlaysPanelListener) listenerRef.get()).onOverlaySelected(overlayPaths[index]);
        }
    }

    @Override
    public void onOpacityChanged(float value, DragState dragState) {
        if (listenerRef.get() != null) {
            ((OverlaysPanelListener) listenerRef.get()).onOpacityChanged(value, dragState);
        }
    }

    @Override
    public void setSelectedOverlay(String path) {
        String prevBgPath = currentOverlay;
        currentOverlay = path;
        // Refreshes the old item first, then the new one with scrolling, and the second call
        // decides the button's state. With paths [a, b], going from a to b calls selectItem(0,
        // false) and then selectItem(1, true), and leaves the button unselected; a path outside
        // the list selects the button.
        updateSelection(prevBgPath, false);
        updateSelection(currentOverlay, true);
    }

    @Override
    public void setOpacity(float v) {
        panelView.setSliderValue(v);
    }

    @Override
    public void setOpacityAndOverlay(float opacity, final String path) {
        setSelectedOverlay(path);
        panelView.setSliderValue(opacity);
    }

    @Override
    public View getView() {
        // The cast holds because panelView is the OverlayPagesView built in the constructor, which
        // is a RelativeLayout.
        return (View) panelView;
    }
}
