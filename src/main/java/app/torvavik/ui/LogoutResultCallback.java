/*
 * Completion callback for clearing credential state; it receives both success and error and
 * ignores them.
 */
package app.torvavik.ui;

final class LogoutResultCallback implements androidx.credentials.CredentialManagerCallback<Void, androidx.credentials.exceptions.ClearCredentialException> {

    @Override
    public final void onError(androidx.credentials.exceptions.ClearCredentialException e) {
    }

    @Override
    public final void onResult(Void r) {
    }
}
