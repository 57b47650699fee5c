/* Stand-in for Google UMP consent (com.google.android.ump:user-messaging-platform); see UserMessagingPlatform.java. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
