/*
 * Dismiss listener whose kind chooses the action. Kind 0 loads nearby people on a MainActivity,
 * kind 1 reloads them, and any other kind resets the choice callback of an
 * EditActivity.ChoiceDialog. target must have the type its kind expects, or the cast fails.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.torvavik.ui.EditActivity;
import app.torvavik.ui.MainActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {

    public final int kind;
    public final Object target;

    public DismissListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                MainActivity.loadNearbyPeople((MainActivity) target);
                break;

            case 1:
                MainActivity.reloadNearbyPeople((MainActivity) target);
                break;

            default:
                EditActivity.ChoiceDialog.resetChoiceCallback((EditActivity.ChoiceDialog) target);
        }
    }
}
