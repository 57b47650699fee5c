/* Stand-in for Firebase Remote Config's exception (see FirebaseRemoteConfig.java). */
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

public class FirebaseRemoteConfigException extends FirebaseException {
    /**
     * Only UNKNOWN here; Firebase defines further codes.
     */
    public enum Code { UNKNOWN }

    private final Code code;

    public FirebaseRemoteConfigException(String message, Code code) {
        super(message);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
