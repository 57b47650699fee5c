/*
 * Sends a named analytics event with its parameter bundle through Firebase Analytics, looking up
 * the analytics instance for the given context on every call.
 */
package app.file;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class AnalyticsLogger {

    public static void logAnalyticsEvent(Context context, String eventName, Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(eventName, bundle);
    }

}
