/*
 * Exposes one flag check that returns true on every call.
 */
package app.billing.viewmodel;

public abstract class FeatureFlags {
    public static final boolean isEnabled() {
        return true;
    }
}
