/*
 * Sends the text typed in a chat input field when the Enter or D-pad center key reaches it,
 * handing the text to the owning chat screen.
 */
package com.velbetro.sayhi;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class ChatInputKeyListener implements View.OnKeyListener {

    final ChatOfficialActivity activity;
    final EditText inputField;

    ChatInputKeyListener(ChatOfficialActivity activity, EditText inputField) {
        this.activity = activity;
        this.inputField = inputField;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
            final EditText inputField = this.inputField;
            // The key is consumed only when there is text, so an Enter in an empty field returns
            // false and falls through to the view's default handling.
            if (inputField.getText().length() > 0) {
                final String msg = inputField.getText().toString();
                ChatOfficialActivity.sendMessage(activity, msg);
                return true;
            }
        }
        return false;
    }

}
