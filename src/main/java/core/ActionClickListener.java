package core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import app.torvavik.ui.MainActivity;

/**
 * Click listener of the deck screen; kind picks the action: 3 closes the dialog in arg and then
 * hands it to the dismiss listener in target, 4 rewinds the card of the holder in arg, 5 shows the
 * photo of the holder in arg.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;
    public final Object arg;

    public ActionClickListener(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 3: {
                Dialog dialog = (Dialog) arg;
                dialog.dismiss();
                ((DialogInterface.OnDismissListener) target).onDismiss(dialog);
                break;
            }
            case 4:
                MainActivity.CardAdapter.rewind((MainActivity.CardAdapter) target, (MainActivity.CardViewHolder) arg);
                break;
            default:
                MainActivity.PhotoAdapter.onPhotoClicked((MainActivity.PhotoAdapter) target, (MainActivity.PhotoViewHolder) arg);
                break;
        }
    }
}
