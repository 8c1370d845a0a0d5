/*
 * Carries login details across an asynchronous call. When the reply arrives, it casts the value to
 * a String token and posts a RequestRunnable to the activity's UI thread. The runnable gets the
 * result code, stored status, photo URI, name, phone and token.
 */
package app.torvavik.ui;

import android.net.Uri;

import app.ads.ResultCallback;

final class LoginRequestCallback implements ResultCallback {
    final int status;
    final Uri uri;
    final String name;
    final String phone;
    final FirstTimeLoginActivityInstant activity;

    LoginRequestCallback(FirstTimeLoginActivityInstant activity, int status, Uri uri, String name, String phone) {
        this.activity = activity;
        this.status = status;
        this.uri = uri;
        this.name = name;
        this.phone = phone;
    }

    @Override
    public final void onResult(int result, Object value) {
        // A non-String value throws ClassCastException before anything is posted; null passes
        // through as the token.
        String token = (String) value;
        RequestRunnable requestRunnable = new RequestRunnable(this, result, this.status, this.uri, this.name, this.phone, token);
        activity.runOnUiThread(requestRunnable);
    }
}
