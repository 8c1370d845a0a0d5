/*
 * Reruns the hobby search on SetHobbyActivity after each edit, passing the trimmed text to
 * loadHobbies.
 */
package app.torvavik.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class HobbyTextWatcher implements TextWatcher {
    final SetHobbyActivity activity;

    HobbyTextWatcher(SetHobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Trimming means a query of only spaces arrives as an empty string, and adding trailing
        // spaces reloads with the same query.
        String string = editable.toString().trim();
        SetHobbyActivity.loadHobbies(this.activity, string);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i2, int i5, int i6) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i2, int i5, int i6) {
    }
}
