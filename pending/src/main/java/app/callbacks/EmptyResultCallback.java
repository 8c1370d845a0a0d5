package app.callbacks;

import credentials.CredentialListener;

import credentials.exception.CredentialException;

/**
 * {@link CredentialListener} that ignores both the error and the
 * result.
 */
final class EmptyResultCallback implements CredentialListener {

    @Override
    public void onError(Object obj) {
        // Both casts throw on a value of another type. Otherwise the value is discarded.
        CredentialException unregisterException = (CredentialException) obj;
    }

    @Override
    public void onResult(Object obj) {
        Void voidR = (Void) obj;
    }

    public EmptyResultCallback() {
    }
}
