/*
 * Applies a tapped school suggestion on the add-school screen. It sets save from whether the typed
 * text differs from the current school, copies the suggestion at position into the search input
 * with the cursor at the end, shows the clear button and drops focus.
 */
package app.torvavik.ui;

import android.view.View;

import java.util.ArrayList;

final class SchoolSuggestionClickListener implements View.OnClickListener {
    final AddSchoolActivity.SchoolAdapter adapter;
    final int position;

    SchoolSuggestionClickListener(AddSchoolActivity.SchoolAdapter a, int pos) {
        this.adapter = a;
        this.position = pos;
    }

    @Override
    public final void onClick(View v) {
        String inputText = AddSchoolActivity.getInputEdit(adapter.owner).getText().toString();
        AddSchoolActivity activity = adapter.owner;
        // This compares the text as it was before the suggestion replaces it, so save follows the
        // pre-tap input.
        if (!inputText.equals(AddSchoolActivity.getCurrentSchool(activity))) {
            AddSchoolActivity.setSaveEnabled(activity, true);
        } else {
            AddSchoolActivity.setSaveEnabled(activity, false);
        }
        activity.invalidateOptionsMenu();
        // Nothing is copied when the list is empty, and a non-empty list must contain position.
        if (((ArrayList) AddSchoolActivity.SchoolAdapter.getSchools(adapter)).size() > 0) {
            // Writing the text triggers the input's text watcher, which empties the list and
            // starts a new search.
            AddSchoolActivity.SchoolAdapter.getSearchInput(adapter).setText((CharSequence) ((ArrayList) AddSchoolActivity.SchoolAdapter.getSchools(adapter)).get(position));
            AddSchoolActivity.SchoolAdapter.getSearchInput(adapter).setSelection(AddSchoolActivity.SchoolAdapter.getSearchInput(adapter).getText().length());
        }
        AddSchoolActivity.getClearButton(activity).setVisibility(View.VISIBLE);
        AddSchoolActivity.SchoolAdapter.getSearchInput(adapter).clearFocus();
    }
}
