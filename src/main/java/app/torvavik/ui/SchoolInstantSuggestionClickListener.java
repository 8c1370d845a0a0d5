/*
 * Applies a tapped school suggestion on the instant add-school screen. Save is enabled when the
 * current input differs from the original school. The suggestion at the stored position is then
 * written into the input with the cursor at its end, the clear button is shown, and the input
 * loses focus.
 */
package app.torvavik.ui;

import android.view.View;

import java.util.ArrayList;

final class SchoolInstantSuggestionClickListener implements View.OnClickListener {
    final AddSchoolActivityInstant.SchoolAdapter adapter;
    final int position;

    SchoolInstantSuggestionClickListener(AddSchoolActivityInstant.SchoolAdapter a, int pos) {
        this.adapter = a;
        this.position = pos;
    }

    @Override
    public final void onClick(View v) {
        String inputText = AddSchoolActivityInstant.getInputView(adapter.owner).getText().toString();
        AddSchoolActivityInstant activity = adapter.owner;
        // The comparison uses the text from before the suggestion is written. So if the input
        // still equals the original school, save stays disabled even though a suggestion is
        // picked.
        if (!inputText.equals(AddSchoolActivityInstant.getOriginalSchool(activity))) {
            AddSchoolActivityInstant.setSaveEnabled(activity, true);
        } else {
            AddSchoolActivityInstant.setSaveEnabled(activity, false);
        }
        activity.invalidateOptionsMenu();
        // The copy is skipped when the result list is empty. Otherwise position must lie within
        // the list.
        if (((ArrayList) AddSchoolActivityInstant.SchoolAdapter.getSchools(adapter)).size() > 0) {
            // setText fires the input's text watcher, which clears the results and searches again
            // for the new text.
            AddSchoolActivityInstant.SchoolAdapter.getInputView(adapter).setText((CharSequence) ((ArrayList) AddSchoolActivityInstant.SchoolAdapter.getSchools(adapter)).get(position));
            AddSchoolActivityInstant.SchoolAdapter.getInputView(adapter).setSelection(AddSchoolActivityInstant.SchoolAdapter.getInputView(adapter).getText().length());
        }
        AddSchoolActivityInstant.getClearButton(activity).setVisibility(View.VISIBLE);
        AddSchoolActivityInstant.SchoolAdapter.getInputView(adapter).clearFocus();
    }
}
