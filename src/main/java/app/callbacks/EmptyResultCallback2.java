/*
 * Credential-clear callback that ignores both the result and the error, so the caller learns
 * nothing either way. LogoutRunnable in this package uses it when clearing saved credentials.
 */
package app.callbacks;

final class EmptyResultCallback2 implements androidx.credentials.CredentialManagerCallback<Void, androidx.credentials.exceptions.ClearCredentialException> {
    @Override
    public final void onError(androidx.credentials.exceptions.ClearCredentialException error) {
    }

    @Override
    public final void onResult(Void result) {
    }

    public EmptyResultCallback2() {}
}
