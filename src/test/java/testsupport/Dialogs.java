package testsupport;

import android.app.Dialog;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

/** The dialog on screen, as a finger meets it. */
public final class Dialogs {
    private Dialogs() {
    }

    /** Taps an item of the list the latest dialog shows (platform or AppCompat alert). */
    public static void pick(int item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    /** Taps the positive button of an alert: the given one, or the latest shown. */
    public static void confirm(Dialog alert) {
        Dialog dialog = alert != null ? alert : ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // the alert hands the click to its listener through the main looper
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The dialog of the dialog fragment a screen shows last. */
    public static Dialog ofFragment(androidx.fragment.app.FragmentActivity activity) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog found = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) found = ((androidx.fragment.app.DialogFragment) f).getDialog();
        }
        return found;
    }
}
