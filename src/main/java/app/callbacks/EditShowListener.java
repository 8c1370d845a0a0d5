/*
 * When the name dialog appears, moves focus to its text field and asks the input method manager of
 * the fragment's activity to show the soft keyboard for it.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.torvavik.ui.EditActivity;

/**
 * {@link DialogInterface.OnShowListener} that focuses the supplied
 * {@link EditText} and shows the soft keyboard once the dialog
 * appears.
 */
public final class EditShowListener implements DialogInterface.OnShowListener {

    public final EditActivity.NameDialogFragment fragment;
    public final EditText editText;

    public EditShowListener(EditActivity.NameDialogFragment standardPopupLayout, EditText editText) {
        this.fragment = standardPopupLayout;
        this.editText = editText;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        final EditActivity.NameDialogFragment viewInflater = this.fragment;

        viewInflater.getClass();
        // Focus comes before showSoftInput because the keyboard opens only for the focused view;
        // the flag 1 below is InputMethodManager.SHOW_IMPLICIT.
        this.editText.requestFocus();
        ((InputMethodManager) viewInflater.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, 1);
    }
}
