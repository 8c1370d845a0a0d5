// Stand-in for com.facebook.FacebookAuthorizationException (Facebook Android SDK, not used for real here).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
