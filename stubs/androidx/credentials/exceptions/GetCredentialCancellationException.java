// Stand-in for androidx.credentials.exceptions.GetCredentialCancellationException (Jetpack Credentials, not served for API 29).
package androidx.credentials.exceptions;

public class GetCredentialCancellationException extends GetCredentialException {
    public static final String TYPE = "androidx.credentials.TYPE_GET_CREDENTIAL_CANCELLATION_EXCEPTION";

    public GetCredentialCancellationException() {
        this(null);
    }

    public GetCredentialCancellationException(CharSequence errorMessage) {
        super(TYPE, errorMessage);
    }
}
