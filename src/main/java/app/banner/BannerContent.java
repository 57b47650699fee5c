/*
 * Contract for a component that takes a list and exposes its view.
 */
package app.banner;

import android.view.View;

import java.util.List;

public interface BannerContent {
   View getView();

   void setItems(List items);
}
