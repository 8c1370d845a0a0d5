package app.torvavik.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ads.ResultHandler;
import app.listeners.ViewClickDispatcher;

/**
 * Result of the automatic login of the deck screen. Success loads the people nearby; a failure
 * shows the network error with a retry button that logs in again (MainActivity.onNetworkRetry).
 */
final class LoginCallback implements ResultHandler {

    final MainActivity activity;

    LoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final int code, Object data) {
        final MainActivity a = activity;
        a.runOnUiThread(() -> {
            if (code == 0) {
                MainActivity.loadNearbyPeople(a);
                return;
            }
            a.findViewById(R.id.findcard_view).setVisibility(View.GONE);
            TextView hint = a.findViewById(R.id.loading_hint);
            hint.setText(R.string.error_network_not_available);
            hint.setVisibility(View.VISIBLE);
            Button retry = a.findViewById(R.id.refresh_btn);
            retry.setOnClickListener(new ViewClickDispatcher(a, 5, retry));
            retry.setVisibility(View.VISIBLE);
        });
    }
}
