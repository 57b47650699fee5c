/*
 * Presenter contract: supply a view, accept items, show it, release on destroy.
 */
package app.banner;

import android.view.View;

import java.util.List;

public interface BannerPresenter {
   View getView();

   void onDestroy();

   void setItems(List carouselItems);

   void show();

   interface Callback {
   }
}
