package relay;

import android.app.Activity;

import app.ads.ResultCallback;

/**
 * Hands the outcome of a background step (kind 7: the sign-up avatar upload) on to the next
 * callback, code and data unchanged.
 */
public final class ResultRelay implements ResultCallback {
    public final Activity activity;
    public final int kind;
    public final ResultCallback target;

    public ResultRelay(Activity activity, int kind, ResultCallback target) {
        this.activity = activity;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(int resultCode, Object result) {
        target.onResult(resultCode, result);
    }
}
