package callback;

/**
 * Outcome of a rewarded ad: onAdCompleted after a reward was earned, onAdError otherwise. Either
 * way the ad is over, which implementers hear as onRewardDismissed.
 */
public interface AdCallback {
    default void onAdShown() {
    }

    void onRewardEarned();

    default void onAdCompleted() {
        onRewardDismissed();
    }

    default void onAdError(String error) {
        onRewardDismissed();
    }

    void onRewardDismissed();

    default void onThumbnailChanged(String path) {
    }

    default void onReset() {
    }
}
