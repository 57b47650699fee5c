/*
 * Runs a rewarded-ad flow behind a full-screen presenter overlay. show places the overlay over the
 * activity's decor view, then starts a timed wait and a load. The first of these to finish decides
 * the outcome: a timely load shows the ad, while a load still pending after the delay ends the
 * flow. Every exit goes through onAdClicked to finishAd, which removes the overlay. finishAd then
 * reports completion if the reward was earned and an error otherwise. delayElapsed and loading are
 * shared between the load callbacks, the delay thread and the presenter callbacks.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.ref.WeakReference;

import app.network3.ErrorLogger;
import callback.AdCallback;
import config.PresenterConfig;
import app.ads2.AdPresenter;
import app.ads2.AdPresenterImpl;

public class RewardedAdController implements AdPresenter.AdPresenterListener {

	private final WeakReference contextRef;
	private final WeakReference listenerRef;
	private WeakReference activityRef = null;
	private RewardedAd rewardedAd;
	private final String adUnitId;
	private final OnUserEarnedRewardListener rewardListener;
	/**
	 * Reset by each show call and set by the reward listener; finishAd uses it to choose between
	 * completion and error.
	 */
	private boolean rewarded = false;
	private ViewGroup contentView = null;
	private AdPresenter interstitial = null;
	private WeakReference callbackRef = null;
	private int displayMode = 0;
	private int retryCount = 0;
	private final int maxRetries = 3;
	/**
	 * delayElapsed and loading are read together under this object's lock, so at most one of the
	 * load callback and the delay thread acts on a given load.
	 */
	private boolean delayElapsed = false;
	private boolean loading = false;

	public RewardedAdController(
		Context context,
		String id,
		PresenterConfig config,
		ErrorLogger listener
	) {
		contextRef = new WeakReference<>(context);
		listenerRef = new WeakReference<>(listener);
		adUnitId = id;
		if(contextRef.get() != null) {
			interstitial = AdPresenterImpl.builder((Context) contextRef.get(), RewardedAdController.this, config)
				.build();
		}
		// Notifies the callback immediately when the reward is earned; the flag lets finishAd
		// report completion later.
		rewardListener = new OnUserEarnedRewardListener() {
			@Override
			public void onUserEarnedReward(RewardItem rewardItem) {
				if(callbackRef != null && callbackRef.get() != null) {
					((AdCallback)callbackRef.get()).onRewardEarned();
				}
				rewarded = true;
			}
		};
	}

	/**
	 * Undoes what show added: clears only the fullscreen bit, keeping other UI flags, and removes
	 * the presenter view with its back-key listener.
	 */
	private void removeOverlay() {
		if(contentView != null) {
			contentView.setSystemUiVisibility(contentView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
			View cv = interstitial.getView();
			if(cv != null) {
				contentView.removeView(cv);
				cv.setOnKeyListener(null);
			}
		} else if(listenerRef.get() != null) {
			((ErrorLogger) listenerRef.get()).logError(new Exception("viewGroup or interstitialView is null"));
		}
	}

	/**
	 * An ad kept from an earlier load is shown at once instead of requesting another.
	 */
	private void loadRewardedAd() {
		if (contextRef.get() != null) {
			if(rewardedAd != null) {
				showRewardedAd();
			} else {
				AdRequest adRequest = new AdRequest.Builder().build();
				loading = true;
				RewardedAd.load((Context) contextRef.get(), adUnitId, adRequest, new RewardedAdLoadCallback() {
					@Override
					public void onAdLoaded(RewardedAd ad) {
						rewardedAd = ad;
						// Dismissal or a failed show drops the ad, so the next call loads a new
						// one, and ends the flow through onAdClicked.
						rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								rewardedAd = null;
								onAdClicked();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								rewardedAd = null;
								onAdClicked();
							}

							@Override
							public void onAdShowedFullScreenContent() {
								if (callbackRef != null && callbackRef.get() != null) {
									((AdCallback) callbackRef.get()).onAdShown();
								}
							}
						});
						// If the delay has already elapsed, the ad stays in rewardedAd and is
						// shown by the next loadRewardedAd call.
						boolean showNow;
						synchronized (RewardedAdController.this) {
							loading = false;
							showNow = !delayElapsed;
						}
						if (showNow) {
							showRewardedAd();
						}
					}
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						rewardedAd = null;
						// Up to three retries. retryCount is a field, so the count carries across
						// show calls on the same controller.
						if (retryCount < maxRetries) {
							loadRewardedAd();
							retryCount++;
						} else {
							boolean finishNow;
							synchronized (RewardedAdController.this) {
								loading = false;
								finishNow = !delayElapsed;
							}
							if (finishNow) {
								onAdClicked();
							}
						}
					}
				});
			}
		} else {
			if(listenerRef.get() != null) {
				((ErrorLogger) listenerRef.get()).logError(new Exception("Context is null"));
			}
			// Without a context the flow ends at once, reporting an error unless a reward was
			// already earned.
			onAdClicked();
		}
	}

	// Stops waiting for a slow load once the delay has passed.
	private void startDelay(final int delay) {
		// The background thread sleeps for delay ms (10000 from show). If a load is still pending,
		// it ends the flow on the UI thread. Setting delayElapsed stops a later load from showing
		// its ad.
		delayElapsed = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					boolean stillLoading;
					synchronized (RewardedAdController.this) {
						stillLoading = loading && !delayElapsed;
						delayElapsed = true;
					}
					if (
						stillLoading &&
						activityRef != null &&
						activityRef.get() != null &&
						!((Activity)activityRef.get()).isFinishing() &&
						!((Activity)activityRef.get()).isDestroyed()
					) {
						((Activity)activityRef.get()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onAdClicked();
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// No new request while one is still pending.
		if(!loading) {
			loadRewardedAd();
		}
	}

	/**
	 * Completion is reported only if the reward was earned during this show; otherwise the flow
	 * reports an error, for example when the ad was closed early or never loaded.
	 */
	private void finishAd() {
		removeOverlay();
		if(callbackRef != null && callbackRef.get() != null) {
			if(rewarded) {
				((AdCallback)callbackRef.get()).onAdCompleted();
			} else {
				((AdCallback)callbackRef.get()).onAdError("Rewarded ad not shown.");
			}
		} else if(listenerRef.get() != null) {
			((ErrorLogger) listenerRef.get()).logError(new Exception("interstitialAdCallback is null"));
		}
	}

	/**
	 * Falls back to finishing the flow when the activity is gone or finishing, or when no ad is
	 * held.
	 */
	private void showRewardedAd() {
		if(activityRef == null || activityRef.get() == null ||
			((Activity)activityRef.get()).isFinishing() ||
			((Activity)activityRef.get()).isDestroyed()
		) {
			if(listenerRef.get() != null) {
				((ErrorLogger) listenerRef.get()).logError(new Exception("activity is null"));
			}
			onAdClicked();
		} else {
			if (rewardedAd != null) {
				rewardedAd.show((Activity) activityRef.get(), rewardListener);
			} else {
				onAdClicked();
			}
		}
	}

	/**
	 * Presenter callback: calls the logger's onGoProClicked with the context and marks the delay
	 * as elapsed, so a pending load will not show. Then it finishes.
	 */
	@Override
	public void onAdLoaded2() {
		if(listenerRef.get() != null) {
			((ErrorLogger) listenerRef.get()).onGoProClicked((Context) contextRef.get());
		}
		synchronized (this) {
			delayElapsed = true;
		}
		finishAd();
	}

	@Override
	public void onAdFailed() {
		Log.i("Sam_Premium_Log", "onCloseGoProButtonClicked(Rewarded): ");
		if(listenerRef.get() != null) {
			((ErrorLogger) listenerRef.get()).onGoProClicked((Context) contextRef.get());
		}
		finishAd();
	}

	@Override
	public void onAdClicked() {
		if(callbackRef != null) {
			callbackRef.get();
		}
		finishAd();
	}

	/**
	 * displayMode 0 completes immediately without any ad. Any other value shows the presenter
	 * overlay and starts a 10-second timed load.
	 */
	public void show(Activity activity, int displayMode, AdCallback callback) {
		try {
			rewarded = false;
			activityRef = new WeakReference<>(activity);
			callbackRef = new WeakReference<>(callback);
			this.displayMode = displayMode;
			if (displayMode == 0) {
				if (callbackRef.get() != null) {
					((AdCallback) callbackRef.get()).onAdCompleted();
				}
			} else {
				if (
					activity != null &&
						!activity.isFinishing() &&
						!activity.isDestroyed()
				) {
					interstitial.show();
					// The overlay is added directly to the decor view so it covers the whole
					// window.
					contentView = (ViewGroup) activity.getWindow().getDecorView();
					contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
					View interstitialView = interstitial.getView();
					if(interstitialView.getParent() != null) {
						((ViewGroup)interstitialView.getParent()).removeView(interstitialView);
					}
					contentView.addView(interstitialView);
					interstitialView.setFocusableInTouchMode(true);
					interstitialView.requestFocus();
					// Consume back presses while the overlay is shown.
					interstitialView.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// Consumes only the key-down of Back; other keys and the key-up go to
							// default handling.
							return (event.getAction() == KeyEvent.ACTION_DOWN) &&
								(keyCode == KeyEvent.KEYCODE_BACK);
						}
					});
					startDelay(10000);
				} else {
					if(listenerRef.get() != null) {
						((ErrorLogger) listenerRef.get()).logError(new Exception("activity is null"));
					}
					if(callbackRef.get() != null) {
						((AdCallback) callbackRef.get()).onAdError("Rewarded ad not shown.");
					}
				}
			}
		} catch (Exception e) {
			// An exception here is only logged; no callback method is called from this path.
			if(listenerRef.get() != null) {
				((ErrorLogger) listenerRef.get()).logError(e);
			}
		}
	}
}
