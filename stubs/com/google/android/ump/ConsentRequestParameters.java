/* Stand-in for Google UMP consent (com.google.android.ump:user-messaging-platform); see UserMessagingPlatform.java. */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
