package listeners;

/**
 * Told when an interstitial has closed, or was skipped, so the caller can go on.
 */
public interface AdClosedListener {
    void onAdClosed();
}
