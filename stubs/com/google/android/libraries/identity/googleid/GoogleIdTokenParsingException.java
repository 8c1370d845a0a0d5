// Stand-in for com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException (not served).
package com.google.android.libraries.identity.googleid;

public final class GoogleIdTokenParsingException extends Exception {
    public GoogleIdTokenParsingException(Throwable cause) {
        super(cause);
    }
}
