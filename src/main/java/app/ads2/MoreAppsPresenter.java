/*
 * Contract for a presenter that loads app items into a view and reports tapped positions.
 */
package app.ads2;

import android.view.View;

import java.util.List;

public interface MoreAppsPresenter {

    public interface MoreAppsPresenterListener {
        void onItemClicked(int i);
    }

    View getView();

    void load(List list);

}
