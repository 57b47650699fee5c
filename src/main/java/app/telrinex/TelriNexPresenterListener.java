/*
 * Callbacks giving the outcome of a page load: ready, failed or cancelled.
 */
package app.telrinex;

import app.sticker.model.Sticker;

public interface TelriNexPresenterListener {
    public void onPageReady(int pageIndex, Sticker uInfo);

    public void onPageFailed(int pageIndex);

    public void onCancelled(int pageIndex);

}
