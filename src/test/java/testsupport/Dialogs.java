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
}
