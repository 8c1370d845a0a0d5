/*
 * Forwards only the integer result code, together with the dialog given at construction, to
 * showPrefixedError; the object argument of onResult is not passed on.
 */
package com.velbetro.sayhi.profile;

/**
 * Relays results to the showPrefixedError method.
 */
public final class AboutEventRelayA implements app.ads.ResultCallback {

    public final AboutActivity.AboutDebugDialog target;

    public AboutEventRelayA(AboutActivity.AboutDebugDialog target) {
        this.target = target;
    }

    @Override
    public final void onResult(int result, Object obj) {
        AboutActivity.AboutDebugDialog.showPrefixedError(target, result);
    }
}
