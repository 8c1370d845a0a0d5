/*
 * Runs the school search on the add-school screen as the input changes. Every change empties the
 * results first. A non-blank input then starts a search, and a blank one leaves the list empty and
 * enables save only if the screen already has a school.
 */
package app.torvavik.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class AddSchoolTextWatcher implements TextWatcher {
    final AddSchoolActivity activity;

    AddSchoolTextWatcher(AddSchoolActivity a) {
        this.activity = a;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        AddSchoolActivity.getSchoolList(activity).clear();
        AddSchoolActivity.getAdapter(activity).notifyDataSetChanged();
    }

    @Override
    public final void afterTextChanged(Editable e) {
        // This clears the searching state before branching, so a stale request does not carry over
        // to the next search or to the blank path.
        AddSchoolActivity.resetSearching(activity);
        // Only the emptiness test uses the trimmed text, and the search receives the text as
        // typed.
        if (!AddSchoolActivity.getInputEdit(activity).getText().toString().trim().equals("")) {
            AddSchoolActivity.searchSchool(activity, AddSchoolActivity.getInputEdit(activity).getText().toString());
        } else {
            AddSchoolActivity.getSchoolList(activity).clear();
            AddSchoolActivity.getAdapter(activity).notifyDataSetChanged();
            if (AddSchoolActivity.getHasSchool(activity)) {
                AddSchoolActivity.setSaveEnabled(activity, true);
            } else {
                AddSchoolActivity.setSaveEnabled(activity, false);
            }
            // The menu is invalidated so the save action picks up the new flag.
            activity.invalidateOptionsMenu();
        }
    }
}
