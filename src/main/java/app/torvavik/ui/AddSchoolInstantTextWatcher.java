/*
 * Drives the school search on the instant add-school screen from edits to its input field. Each
 * change first empties the shown results. After the edit, non-blank text starts a search, while
 * blank text keeps the list empty and sets the save action from whether the screen had initial
 * text.
 */
package app.torvavik.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class AddSchoolInstantTextWatcher implements TextWatcher {
    final AddSchoolActivityInstant activity;

    AddSchoolInstantTextWatcher(AddSchoolActivityInstant a) {
        this.activity = a;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        AddSchoolActivityInstant.getSchools(activity).clear();
        AddSchoolActivityInstant.getAdapter(activity).notifyDataSetChanged();
    }

    @Override
    public final void afterTextChanged(Editable e) {
        // This runs before either branch, so request state left from the previous keystroke is
        // cleared before a new search or the blank path.
        AddSchoolActivityInstant.clearRequesting(activity);
        // Blankness is judged on the trimmed text, but the untrimmed text is what gets searched.
        if (!AddSchoolActivityInstant.getInputView(activity).getText().toString().trim().equals("")) {
            AddSchoolActivityInstant.startSearch(activity, AddSchoolActivityInstant.getInputView(activity).getText().toString());
        } else {
            AddSchoolActivityInstant.getSchools(activity).clear();
            AddSchoolActivityInstant.getAdapter(activity).notifyDataSetChanged();
            if (AddSchoolActivityInstant.getHasInitialText(activity)) {
                AddSchoolActivityInstant.setSaveEnabled(activity, true);
            } else {
                AddSchoolActivityInstant.setSaveEnabled(activity, false);
            }
            // The options menu is rebuilt so the save action reflects the flag set just above.
            activity.invalidateOptionsMenu();
        }
    }
}
