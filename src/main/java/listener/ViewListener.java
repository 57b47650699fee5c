/*
 * Callbacks for open, close, scroll progress, view binding and reset events.
 */
package listener;

import android.view.View;

public interface ViewListener {
    void onOpen(int position);
    void onClose(int position);
    void onScroll(int progress);
    void onBind(View root);
    void onReset();
}
