/*
 * Reruns the hobby search on SetHobbyActivityInstant after each edit, passing the trimmed text to
 * loadHobbies.
 */
package app.torvavik.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class HobbyInstantTextWatcher implements TextWatcher {
    final SetHobbyActivityInstant activity;

    HobbyInstantTextWatcher(SetHobbyActivityInstant activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming means a query of only spaces arrives as an empty string, and typing extra
        // spaces reloads with the same query.
        String trim = s.toString().trim();
        SetHobbyActivityInstant.loadHobbies(activity, trim);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int x, int y, int z) {
    }

    @Override
    public void onTextChanged(CharSequence s, int x, int y, int z) {
    }
}
