/*
 * Forwards an editor action from a text field to SmileyPanel.onSearchAction, passing only the
 * action id; the boolean result tells the field whether the action was handled.
 */
package app.listeners2;

import android.view.KeyEvent;
import android.widget.TextView;

import com.velbetro.sayhi.viewhelper.SmileyPanel;

public final class EditorActionListener implements TextView.OnEditorActionListener {

	public final SmileyPanel inputHelper;

	public EditorActionListener(SmileyPanel smileyPanel) {
		this.inputHelper = smileyPanel;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		return SmileyPanel.onSearchAction(this.inputHelper, actionId);
	}
}
