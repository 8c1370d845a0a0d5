/*
 * Implements ResultCallback by ignoring every code and result.
 */
package app.ads;

import app.ads.ResultCallback;

final class NoopListener implements ResultCallback {
    @Override
    public final void onResult(int code, Object result) {}
}
