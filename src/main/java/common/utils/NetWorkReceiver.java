package common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.torvavik.ui.R;

/**
 * Shows a lasting "network not available" bar on the given view while the device has no
 * connection, and removes it when a connection comes back.
 */
public final class NetWorkReceiver extends BroadcastReceiver {

    private final View view;
    private Snackbar bar;

    public NetWorkReceiver(View view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (connected) {
            if (bar != null) {
                bar.dismiss();
                bar = null;
            }
        } else if (bar == null) {
            bar = Snackbar.make(view, R.string.error_network_not_available, Snackbar.LENGTH_INDEFINITE);
            bar.show();
        }
    }
}
