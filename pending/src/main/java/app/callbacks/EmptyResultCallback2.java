package app.callbacks;

/**
 * Discards both result and error, for calls whose outcome does not matter.
 */
final class EmptyResultCallback2 implements credentials.CredentialListener {
    @Override
    public final void onError(Object error) {
    }

    @Override
    public final void onResult(Object result) {
    }

    public EmptyResultCallback2() {}
}
