/*
 * Single-method callback given a ConsumeResult.
 */
package billing;

public interface BillingListener {
    void onResult(ConsumeResult result);
}
