/*
 * Loads one native ad as soon as the controller is built and later renders it into a container
 * supplied through attachTo. A state field coordinates the two sides. If the load finishes first,
 * attachTo shows the ad directly. If the container arrives first, it shows a grey loading
 * placeholder and sets AD_WAITING so the load callback fills it. Failed loads are retried a
 * bounded number of times, and the container is hidden once loading gives up. Detaching the
 * container releases the ad and the weak references.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.network3.ErrorLogger;
import res.LayoutIds;
import res.ResourceIds;
import res.StringIds;

public class NativeAdController implements View.OnAttachStateChangeListener {

	/**
	 * Held weakly so the controller does not keep the context or logger alive; once the context is
	 * gone, late ads are destroyed and showAd only logs.
	 */
	private final WeakReference contextRef;
	private final WeakReference listenerRef;
	private AdLoader loader;
	private NativeAd nativeAd = null;
	/**
	 * Retries after the first failed request, so at most four requests are made in total.
	 */
	private final int maxRetries = 3;
	private int failCount = 0;
	/**
	 * Height in dp used when expanding the placeholder; showAd expands with the same literal 300.
	 */
	private final int heightDp = 300;
	private AdState state;
	private WeakReference containerRef = null;
	/**
	 * Set by attachTo; when true, both the placeholder and the shown ad force the container height
	 * to the converted heightDp.
	 */
	boolean expandOnLoad = false;

	public NativeAdController(
		Context context,
		String adId,
		ErrorLogger listener
	) {
		contextRef = new WeakReference<>(context);
		listenerRef = new WeakReference<>(listener);
		state = AdState.AD_INIT;
		// Without a context no loader is built, so loadAd below only logs and the state stays
		// AD_INIT.
		if(contextRef.get() != null) {
			loader = new AdLoader.Builder((Context) contextRef.get(), adId)
				.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd nativeAd) {
						// An ad that arrives after release or after the context was collected is
						// destroyed rather than kept.
						if(contextRef.get() == null) {
							nativeAd.destroy();
							return;
						}
						NativeAdController.this.nativeAd = nativeAd;
						// Only a container already showing the placeholder is filled here;
						// otherwise the ad is kept until attachTo sees AD_LOADED.
						if(state == AdState.AD_WAITING) {
							showAd();
						}
						// Assigned after showAd, so showAd runs while the state still reads
						// AD_WAITING.
						state = AdState.AD_LOADED;
					}
				})
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// The container is hidden on every failure, except one that is retried
						// while the loading placeholder is shown.
						boolean keepWaiting = state == AdState.AD_WAITING && failCount < maxRetries;
						if(!keepWaiting) {
							hideContainer();
						}
						// loadAd overwrites this with AD_LOADING, so AD_LOADING_FAILED survives
						// only when no retry is left. failCount is checked before it is
						// incremented: failures at counts 0, 1 and 2 retry, and the failure at 3
						// does not.
						state = AdState.AD_LOADING_FAILED;
						if(failCount < maxRetries) {
							loadAd();
							if(keepWaiting) {
								// Restores the waiting state that loadAd replaced, so a successful
								// retry still fills the visible placeholder.
								state = AdState.AD_WAITING;
							}
							failCount++;
						}
					}
					@Override
					public void onAdImpression() {
					}
				})
				.withNativeAdOptions(new NativeAdOptions.Builder().build())
				.build();
		} else if(listenerRef.get() != null) {
			((ErrorLogger) listenerRef.get()).logError(new Exception("Context is null"));
		}
		// Loading starts at construction, before any container exists.
		loadAd();
	}

	/**
	 * Converts dp to whole pixels using the system display density, truncating the result; for
	 * example, 300 dp at density 2.75 gives 825 px.
	 */
	private int toPx(Context context, int dp) {
		context.getResources();
		float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * scale);
	}

	/**
	 * GONE rather than INVISIBLE, so the empty container takes no layout space.
	 */
	private void hideContainer() {
		if(containerRef != null && containerRef.get() != null) {
			((ViewGroup)containerRef.get()).setVisibility(View.GONE);
		}
	}

	private void loadAd() {
		if(loader != null) {
			// Each request marks the state as loading; callers that need AD_WAITING must set it
			// again afterwards.
			state = AdState.AD_LOADING;
			AdRequest adRequest = new AdRequest.Builder().build();
			loader.loadAd(adRequest);
		} else if(listenerRef.get() != null) {
			((ErrorLogger) listenerRef.get()).logError(new Exception("adLoader is null"));
		}
	}

	/**
	 * Runs when the attached container leaves the window. After it, the context reference is
	 * empty, so ads loaded later are destroyed and showAd only logs.
	 */
	private void release() {
		if(nativeAd != null) {
			nativeAd.destroy();
			nativeAd = null;
		}
		if(contextRef != null && contextRef.get() != null) {
			contextRef.clear();
		}
		if(containerRef != null && containerRef.get() != null) {
			containerRef.clear();
			containerRef = null;
		}
	}

	/**
	 * Binds each asset view by id, then fills it from the ad. Headline and media content are
	 * required: a missing asset, missing view or wrong view type throws. The throw is caught
	 * below, and the remaining steps, including setNativeAd, are skipped.
	 */
	private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
		try {
			// Set the media view.
			adView.setMediaView((MediaView) adView.findViewById(ResourceIds.ad_media));
			// Set other ad assets.
			adView.setHeadlineView(adView.findViewById(ResourceIds.ad_headline));
			adView.setBodyView(adView.findViewById(ResourceIds.ad_body));
			adView.setCallToActionView(adView.findViewById(ResourceIds.ad_call_to_action));
			adView.setIconView(adView.findViewById(ResourceIds.ad_icon));
			adView.setPriceView(adView.findViewById(ResourceIds.ad_price));
			adView.setStarRatingView(adView.findViewById(ResourceIds.ad_star_rating));
			adView.setStoreView(adView.findViewById(ResourceIds.ad_store));
			adView.setAdvertiserView(adView.findViewById(ResourceIds.ad_advertiser));
			((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
			Objects.requireNonNull(adView.getMediaView()).setMediaContent(Objects.requireNonNull(nativeAd.getMediaContent()));

			// Optional assets are hidden when the ad doesn't provide them.
			if (nativeAd.getBody() == null) {
				Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
			} else {
				Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
				((TextView) adView.getBodyView()).setText(nativeAd.getBody());
			}

			if (nativeAd.getCallToAction() == null) {
				Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
			} else {
				Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
				((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
			}

			// The icon uses GONE while the other missing assets use INVISIBLE, so only the icon's
			// space collapses.
			if (nativeAd.getIcon() == null) {
				Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
			} else {
				((ImageView) Objects.requireNonNull(adView.getIconView()))
					.setImageDrawable(nativeAd.getIcon().getDrawable());
				adView.getIconView().setVisibility(View.VISIBLE);
			}

			if (nativeAd.getPrice() == null) {
				Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
			} else {
				Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
				((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
			}

			if (nativeAd.getStore() == null) {
				Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
			} else {
				Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
				((TextView) adView.getStoreView()).setText(nativeAd.getStore());
			}

			if (nativeAd.getStarRating() == null) {
				Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.INVISIBLE);
			} else {
				((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
					.setRating(nativeAd.getStarRating().floatValue());
				adView.getStarRatingView().setVisibility(View.VISIBLE);
			}

			if (nativeAd.getAdvertiser() == null) {
				Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
			} else {
				((TextView) Objects.requireNonNull(adView.getAdvertiserView()))
					.setText(nativeAd.getAdvertiser());
				adView.getAdvertiserView().setVisibility(View.VISIBLE);
			}

			// Bind the native ad to the populated view.
			adView.setNativeAd(nativeAd);

			// Get the video controller for the ad.
			VideoController vc = nativeAd.getMediaContent().getVideoController();

			// The only callback registered is onVideoEnd, which does nothing beyond the default.
			if (vc.hasVideoContent()) {
				// Register lifecycle callbacks for video ads.
				vc.setVideoLifecycleCallbacks(
					new VideoController.VideoLifecycleCallbacks() {
						@Override
						public void onVideoEnd() {
							super.onVideoEnd();
						}
					});
			}
		} catch (Exception e) {
			if(listenerRef.get() != null) {
				((ErrorLogger) listenerRef.get()).logError(e);
			}
		}
	}

	/**
	 * Inflates a fresh ad view with no parent on every call, fills it, and replaces whatever the
	 * container held, including the loading placeholder.
	 */
	private void showAd() {
		if(contextRef != null && contextRef.get() != null) {
			NativeAdView adView =
				(NativeAdView) LayoutInflater.from((Context) contextRef.get())
					.inflate(LayoutIds.native_ad_view, null);
			populateAdView(nativeAd, adView);
			if(adView.getParent() != null) {
				((ViewGroup)adView.getParent()).removeView(adView);
			}
			if(containerRef != null && containerRef.get() != null) {
				if(expandOnLoad) {
					((ViewGroup)containerRef.get()).getLayoutParams().height = toPx((Context) contextRef.get(), 300);
					((ViewGroup)containerRef.get()).requestLayout();
				}
				((ViewGroup)containerRef.get()).removeAllViews();
				((ViewGroup)containerRef.get()).addView(adView);
			}
		} else {
			if(listenerRef.get() != null) {
				((ErrorLogger) listenerRef.get()).logError(new Exception("Context is null"));
			}
		}
	}

	/**
	 * When gone is set, the container is hidden whatever the state. Otherwise the state decides:
	 * show the held ad, show a placeholder for the pending load, or hide the container after a
	 * failed load. In AD_INIT or AD_WAITING nothing more is done.
	 */
	public void attachTo(ViewGroup container, boolean gone, boolean expand) {
		containerRef = new WeakReference<>(container);
		// The attach-state listener ties release to the container detaching from its window.
		if(containerRef.get() != null) {
			((ViewGroup) containerRef.get()).addOnAttachStateChangeListener(this);
		}
		expandOnLoad = expand;
		if(gone) {
			if(containerRef != null && containerRef.get() != null) {
				((ViewGroup)containerRef.get()).setVisibility(View.GONE);
			}
		} else if(nativeAd != null && state == AdState.AD_LOADED) {
			showAd();
		} else if(state == AdState.AD_LOADING) {
			if(containerRef != null && containerRef.get() != null) {
				if(expand) {
					((ViewGroup)containerRef.get()).getLayoutParams().height =
						toPx((Context) contextRef.get(), heightDp);
					((ViewGroup)containerRef.get()).requestLayout();
				}
				((ViewGroup)containerRef.get()).removeAllViews();
				((ViewGroup)containerRef.get()).setVisibility(View.VISIBLE);
				((ViewGroup)containerRef.get()).setBackgroundColor(Color.LTGRAY);
				TextView loadingText = new TextView((Context) contextRef.get());
				loadingText.setText(((Context) contextRef.get()).getResources().getText(StringIds.ad_loading));
				loadingText.setGravity(Gravity.CENTER);
				loadingText.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
				((ViewGroup)containerRef.get()).addView(loadingText);
				// Tells onNativeAdLoaded and the retry path that a placeholder is waiting to be
				// replaced.
				state = AdState.AD_WAITING;
			}
		} else if(state == AdState.AD_LOADING_FAILED) {
			if(containerRef != null && containerRef.get() != null) {
				((ViewGroup)containerRef.get()).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onViewAttachedToWindow(View v) {

	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		release();
	}

	/**
	 * AD_INIT lasts until the first request; AD_LOADING while a request is pending; AD_WAITING
	 * when a placeholder waits for that request; AD_LOADED once an ad is held; AD_LOADING_FAILED
	 * after the final retry fails.
	 */
	public enum AdState {
		AD_INIT,
		AD_LOADING,
		AD_WAITING,
		AD_LOADED,
		AD_LOADING_FAILED,
	}
}
