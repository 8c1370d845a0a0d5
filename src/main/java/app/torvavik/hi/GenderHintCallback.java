package app.torvavik.hi;

import app.ads.ResultCallback;

/** Confirming the gender hint once stops it from showing again on this screen. */
public final class GenderHintCallback implements ResultCallback {
    public final FirstTimeNewUsrActivityInstant activity;

    public GenderHintCallback(FirstTimeNewUsrActivityInstant activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Object result) {
        FirstTimeNewUsrActivityInstant.disableGenderHint(activity);
    }
}
