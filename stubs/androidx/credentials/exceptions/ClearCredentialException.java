// Stand-in for androidx.credentials.exceptions.ClearCredentialException (Jetpack Credentials, not served for API 29).
package androidx.credentials.exceptions;

public abstract class ClearCredentialException extends Exception {
    private final String type;
    private final CharSequence errorMessage;

    public ClearCredentialException(String type, CharSequence errorMessage) {
        super(errorMessage == null ? null : errorMessage.toString());
        this.type = type;
        this.errorMessage = errorMessage;
    }

    public String getType() {
        return type;
    }

    public CharSequence getErrorMessage() {
        return errorMessage;
    }
}
