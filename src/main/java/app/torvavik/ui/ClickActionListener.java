/*
 * Shared click handler whose kind picks the behaviour: kind 0 confirms the message screen's
 * read-all dialog, and any other kind opens a profile from a like list item. The owner and dialog
 * fields are untyped and cast per kind, so a mismatched pairing throws ClassCastException only
 * when the view is clicked.
 */
package app.torvavik.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ads.NotificationHelper;

public final class ClickActionListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object dialog;

    public ClickActionListener(Object owner, int kind, Object dialog) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: // MessageActivity: mark everything as read
            {
                MessageActivity.ReadAllClickListener local = (MessageActivity.ReadAllClickListener) owner;

                ((AlertDialog) dialog).dismiss();

                // Both content updates run on their own new threads, so the database work stays
                // off the UI thread and may still be running after the button is hidden below.
                new Thread(new ContentResetRunnable(0, local)).start();

                new Thread(new DurationResetRunnable(local)).start();

                MessageActivity activity = local.activity;
                NotificationHelper.cancelAll(activity);

                MessageActivity.getReadAllButton(activity).setVisibility(View.GONE);
                break;
            }
            default: {  // WhoLikeMeActivity
                WhoLikeMeActivity.LikeFragment.LikeViewHolder c = (WhoLikeMeActivity.LikeFragment.LikeViewHolder) dialog;
                WhoLikeMeActivity.LikeFragment.LikeAdapter.openProfile((WhoLikeMeActivity.LikeFragment.LikeAdapter) owner, c);
                break;
            }
        }
    }
}
