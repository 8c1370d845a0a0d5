package com.velbetro.sayhi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.torvavik.ui.R;

/**
 * Broadcast receiver for shortcut creation confirmation.
 *
 * <p>Shows a toast notification when a shortcut is successfully created.</p>
 */
public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // A null action throws here and is swallowed by the catch, so no toast is shown.
            if (intent.getAction().equals("shortcut_created")) {

                Toast.makeText(context, R.string.shortcut_created, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
