// Stand-in for androidx.credentials.exceptions.GetCredentialUnsupportedException (Jetpack Credentials, not served for API 29).
package androidx.credentials.exceptions;

public class GetCredentialUnsupportedException extends GetCredentialException {
    public static final String TYPE = "androidx.credentials.TYPE_GET_CREDENTIAL_UNSUPPORTED_EXCEPTION";

    public GetCredentialUnsupportedException() {
        this(null);
    }

    public GetCredentialUnsupportedException(CharSequence errorMessage) {
        super(TYPE, errorMessage);
    }
}
