/*
 * Header styling, visibility and content calls for a more-apps panel; setVisibility and
 * setBackgroundColor match View's own signatures, so a View subclass satisfies them.
 */
package app.ads3;

import android.graphics.Typeface;
import android.view.View;

public interface MoreAppsContract {
  void setHeaderText(String text);

  void setHeaderTextColor(int color);

  void setHeaderTextSize(float size);

  void setHeaderBackgroundColor(int color);

  void setHeaderTextTypeface(Typeface typeface);

  void setHeaderVisibility(final int visibility);

  void setVisibility(final int visibility);

  void addContent(View promoView);

  void setBackgroundColor(int color);
}
