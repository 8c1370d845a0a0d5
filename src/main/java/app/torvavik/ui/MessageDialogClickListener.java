/*
 * For kind 0 it closes the dialog, starts a ResetStatusRunnable and a ContentResetRunnable of kind
 * 1, which sets dur to 0 on item rows where it is -1, each on its own thread, and hides the
 * read-all button without waiting for them. Other kinds toggle the tapped hobby item through the
 * adapter.
 */
package app.torvavik.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Kind 0 treats owner as MessageActivity's read-all listener and dialog as an AlertDialog.
 * Any other kind treats owner as a HobbyAdapter and dialog as a HobbyViewHolder.
 */
public final class MessageDialogClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object dialog;

    public MessageDialogClickListener(Object owner, int kind, Object dialog) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
        case 0:
        {
            MessageActivity.ReadAllClickListener local2 = (MessageActivity.ReadAllClickListener) owner;
            // getClass() throws NullPointerException on a null owner before the dialog is
            // dismissed.
            local2.getClass();
            ((AlertDialog) dialog).dismiss();
            new Thread(new ResetStatusRunnable(local2, 1)).start();

            new Thread(new ContentResetRunnable(1, local2)).start();
            MessageActivity activity = local2.activity;

            MessageActivity.getReadAllButton(activity).setVisibility(View.GONE);

            break;
        }
        default: {  // SetHobbyActivity
            SetHobbyActivity.HobbyViewHolder c = (SetHobbyActivity.HobbyViewHolder) dialog;
            SetHobbyActivity.HobbyAdapter.toggleItem((SetHobbyActivity.HobbyAdapter) owner, c);
            break;
        }
        }
    }
}
