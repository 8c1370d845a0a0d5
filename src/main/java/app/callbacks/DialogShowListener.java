/*
 * Show listener for the name edit dialog that focuses the captured EditText and asks the input
 * method service to open the keyboard for it. The service is looked up through the fragment's
 * activity at show time, so the fragment must still be attached when the dialog appears.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.torvavik.ui.EditActivityInstant;

/**
 * Focuses the edit text and opens the soft keyboard once the dialog is shown.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final EditActivityInstant.NameEditDialogFragment dialog;
    public final EditText editText;

    public DialogShowListener(EditActivityInstant.NameEditDialogFragment dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public final void onShow(DialogInterface unused) {
        EditActivityInstant.NameEditDialogFragment dialog = this.dialog;
        EditText editText = this.editText;
        // Focus has to come first, because showSoftInput targets the view that currently holds
        // input focus. SHOW_IMPLICIT makes the request implicit, so the system may decline it.
        editText.requestFocus();
        ((InputMethodManager) dialog.getActivity().getSystemService("input_method")).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
