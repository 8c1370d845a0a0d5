package app.ads;

import tasks.ResultCallback;

/**
 * Discards the result of a profile update whose outcome is not needed.
 */
final class NoopCallback implements ResultCallback {
    @Override
    public void onEvent(final int event, final Object data) {
    }
}
