/*
 * Reports a feature flag whose value is fixed: isEnabled returns true on every call.
 */
package app.template3;

public abstract class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
