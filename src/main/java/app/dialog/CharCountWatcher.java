/*
 * Keeps a counter view showing an input field's current length as "n/200", refreshed on every text
 * change. The before and after hooks are left empty.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

final class CharCountWatcher implements TextWatcher {

    final EditText input;
    final TextView counter;

    CharCountWatcher(EditText editText, TextView inputLimit) {
        input = editText;
        counter = inputLimit;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s, so 37 characters gives "37/200". The 200 is fixed
        // text and is not read from any length filter.
        String str = input.getText().length() + "/200";
        counter.setText(str);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
