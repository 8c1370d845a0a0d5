// Stand-in for androidx.credentials.exceptions.GetCredentialInterruptedException (Jetpack Credentials, not served for API 29).
package androidx.credentials.exceptions;

public class GetCredentialInterruptedException extends GetCredentialException {
    public static final String TYPE = "androidx.credentials.TYPE_GET_CREDENTIAL_INTERRUPTED_EXCEPTION";

    public GetCredentialInterruptedException() {
        this(null);
    }

    public GetCredentialInterruptedException(CharSequence errorMessage) {
        super(TYPE, errorMessage);
    }
}
