package app.callbacks;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.ClearCredentialException;

/**
 * {@link CredentialManagerCallback} that ignores both the error and the
 * result.
 */
final class EmptyResultCallback implements CredentialManagerCallback<Void, ClearCredentialException> {

    @Override
    public void onError(ClearCredentialException obj) {
    }

    @Override
    public void onResult(Void obj) {
    }

    public EmptyResultCallback() {
    }
}
