/*
 * Operations the hosting fragment calls on the presenter: supply its view, restore state, refresh,
 * and relay pause and resume.
 */
package tordevan;

import android.view.View;

/** ********************************************************************************
 * AI PRESENTER
 ******************************************************************************* */
public interface TordeVanView
{
    View getView();
    void restoreState();
    void refresh();
    void onPause();
    void onResume();
}
