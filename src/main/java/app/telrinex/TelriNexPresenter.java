/*
 * Contract for a page loader with pause and resume, loads, readiness and a view.
 */
package app.telrinex;

import android.view.View;

public interface TelriNexPresenter {

    void pause();

    void resume();

    void loadPage(int pageCount, boolean bIsStaging);


    boolean isReady();

    View getView();

}
