// Stand-in for androidx.credentials.exceptions.GetCredentialUnknownException (Jetpack Credentials, not served for API 29).
package androidx.credentials.exceptions;

public class GetCredentialUnknownException extends GetCredentialException {
    public static final String TYPE = "androidx.credentials.TYPE_GET_CREDENTIAL_UNKNOWN_EXCEPTION";

    public GetCredentialUnknownException() {
        this(null);
    }

    public GetCredentialUnknownException(CharSequence errorMessage) {
        super(TYPE, errorMessage);
    }
}
