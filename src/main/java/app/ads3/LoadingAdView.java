/*
 * A RelativeLayout that inflates an ad card, styles its texts and forwards taps to a presenter.
 * setAd must run first: it inflates the layout and captures the content, progress, error and image
 * views that showLoading and showImage later toggle, so calling those before it fails on null
 * fields. showLoading reveals the content view and hides the progress and error views. showImage
 * reveals the progress view and loads the URI into the image view through Glide with a spinning
 * placeholder.
 */
package app.ads3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;

import callback.AdCallback;
import app.ads2.AdPresenter;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import java.lang.ref.WeakReference;

public class LoadingAdView extends RelativeLayout implements LoadingAdContract {

  /**
   * Weak references keep this view from retaining the context or presenter; each use rechecks
   * get() and skips the work once either has been collected.
   */
  private final WeakReference contextRef;
  private final WeakReference presenterRef;
  private View contentView;
  private View progressView;
  private View errorView;
  private ImageView imageView = null;

  /**
   * A null context or presenter is rejected with a RuntimeException; both are then held only
   * weakly.
   */
  public LoadingAdView(@NonNull Context context, @NonNull AdPresenter presenter) {
    super(context);

    if (context == null) {
      throw new RuntimeException("Context is null.");
    } else {
      this.contextRef = new WeakReference(context);
    }

    if (presenter == null) {
      throw new RuntimeException("AdLoadingPresenterInterface is null.");
    } else {
      this.presenterRef = new WeakReference(presenter);
    }
  }

  /**
   * Uses the system-wide display density and truncates the product: 3 dp at density 2.625 gives
   * 7.875, cast to 7 px.
   */
  private int dpToPx(int dp) {
    float density = Resources.getSystem().getDisplayMetrics().density;
    return (int)((float)dp * density);
  }

  /**
   * Empty handler whose only effect is to make the root view clickable.
   */
  private static void ignoreClick(View view) {
  }

  public void setAd(AdCallback callback) {
    // When the context is gone nothing is inflated, so every view field stays null and the show
    // methods cannot be used.
    if (contextRef != null && contextRef.get() != null) {
      LayoutInflater inflater = LayoutInflater.from(((Context)contextRef.get()));
      // With this as the root, the layout's children are attached to this view and the call
      // returns this view itself.
      View rootView = inflater.inflate(LayoutIds.loadingAd, this);
      // A click listener makes the root clickable, so taps outside the inner handlers are consumed
      // here instead of reaching views underneath.
      rootView.setOnClickListener(LoadingAdView::ignoreClick);
      // The title joins the two string resources with a single space between them.
      String label = ((CharSequence)((CharSequence)this.getResources().getText(StringIds.adLabel))).toString() + " " + ((CharSequence)((CharSequence)this.getResources().getText(StringIds.sponsoredLabel))).toString();
      // The typeface is loaded from the app's assets on every setAd call and applied to each text
      // view, including the close button.
      Typeface typeface = Typeface.createFromAsset(((Context)contextRef.get()).getAssets(), "Inter_28pt_SemiBold.ttf");
      ((TextView)this.findViewById(ResourceIds.titleText)).setTypeface(typeface);
      ((TextView)this.findViewById(ResourceIds.titleText)).setText(label);
      ((TextView)this.findViewById(ResourceIds.headlineText)).setTypeface(typeface);
      ((TextView)this.findViewById(ResourceIds.bodyText)).setTypeface(typeface);
      ((TextView)this.findViewById(ResourceIds.advertiserText)).setTypeface(typeface);
      ((TextView)this.findViewById(ResourceIds.ratingText)).setTypeface(typeface);
      ((TextView)this.findViewById(ResourceIds.priceText)).setTypeface(typeface);
      ((TextView)this.findViewById(ResourceIds.closeButton)).setTypeface(typeface);
      this.contentView = rootView.findViewById(ResourceIds.contentView);
      this.progressView = rootView.findViewById(ResourceIds.progressView);
      this.errorView = rootView.findViewById(ResourceIds.errorView);
      this.imageView = (ImageView)rootView.findViewById(ResourceIds.imageView);
      // An image tap asks the presenter to open the store link; it is skipped if the presenter has
      // been collected.
      this.imageView.setOnClickListener(new OnClickListener() {
        public void onClick(View view) {
          if (LoadingAdView.this.presenterRef != null && LoadingAdView.this.presenterRef.get() != null) {
            ((AdPresenter) LoadingAdView.this.presenterRef.get()).openStoreLink();
          }

        }
      });
      // A tap anywhere on the ad container reports a click to the presenter.
      rootView.findViewById(ResourceIds.adContainer).setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          if (LoadingAdView.this.presenterRef != null && LoadingAdView.this.presenterRef.get() != null) {
            ((AdPresenter) LoadingAdView.this.presenterRef.get()).onAdClicked();
          }

        }
      });
      // The close button reports onAdFailed, and the retry button below reports onAdLoaded.
      rootView.findViewById(ResourceIds.closeButton).setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          if (LoadingAdView.this.presenterRef != null && LoadingAdView.this.presenterRef.get() != null) {
            ((AdPresenter) LoadingAdView.this.presenterRef.get()).onAdFailed();
          }

        }
      });
      rootView.findViewById(ResourceIds.retryButton).setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          if (LoadingAdView.this.presenterRef != null && LoadingAdView.this.presenterRef.get() != null) {
            ((AdPresenter) LoadingAdView.this.presenterRef.get()).onAdLoaded();
          }

        }
      });
    }
  }

  public void showLoading() {
    this.contentView.setVisibility(VISIBLE);
    this.progressView.setVisibility(GONE);
    this.errorView.setVisibility(GONE);
  }

  public void showImage(String imageUri) {
    if(contextRef != null && contextRef.get() != null) {
      this.contentView.setVisibility(View.GONE);
      this.progressView.setVisibility(View.VISIBLE);
      this.errorView.setVisibility(View.GONE);
      CircularProgressDrawable progressDrawable = new CircularProgressDrawable(((Context)contextRef.get()));
      // Stroke 3 dp and radius 20 dp become 6 and 40 px at density 2.0.
      progressDrawable.setStrokeWidth(this.dpToPx(3));
      progressDrawable.setCenterRadius(this.dpToPx(20));
      // Without start() the placeholder would be drawn as a still arc instead of spinning.
      progressDrawable.start();

      // Glide.with(context) ties the request to that context; the placeholder shows until the
      // image is decoded into imageView.
      Glide.with((Context) this.contextRef.get()).load(imageUri).placeholder(progressDrawable).into(this.imageView);
    }
  }
}
