/*
 * Operations an ad view exposes to its presenter: bind, loading, image.
 */
package app.ads3;

import callback.AdCallback;

public interface LoadingAdContract {
  void setAd(AdCallback adCallback);

  void showLoading();

  void showImage(String imageUri);
}
