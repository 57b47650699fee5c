package callback;

/**
 * Outcome of a rewarded ad: onAdCompleted after a reward was earned, onAdError otherwise.
 */
public interface AdCallback {
    void onAdShown();

    void onRewardEarned();

    void onAdCompleted();

    void onAdError(String error);
}
