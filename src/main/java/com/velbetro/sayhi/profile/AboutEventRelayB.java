/*
 * Forwards only the integer result code, together with the dialog given at construction, to
 * showError; the object argument of onResult is not passed on.
 */
package com.velbetro.sayhi.profile;

/**
 * Relays results to the showError method.
 */
public final class AboutEventRelayB implements app.ads.ResultCallback {

    public final AboutActivity.AboutDebugDialog target;

    public AboutEventRelayB(AboutActivity.AboutDebugDialog target) {
        this.target = target;
    }

    @Override
    public final void onResult(int result, Object obj) {
        AboutActivity.AboutDebugDialog.showError(target, result);
    }
}
