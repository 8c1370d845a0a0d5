/*
 * A result callback that ignores every code and result it receives.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;

final class EmptyResultListener implements ResultCallback {

    @Override
    public void onResult(final int code, final Object result) {

    }
}
