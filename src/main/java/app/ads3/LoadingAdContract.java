package app.ads3;

import app.ads.AdCallback;

/**
 * Implementations expect setAd to run before showLoading or showImage.
 */
public interface LoadingAdContract {
  void setAd(AdCallback adCallback);

  void showLoading();

  void showImage(String imageUri);
}
