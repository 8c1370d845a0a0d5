/*
 * On the first touch of the input field (ACTION_DOWN), hides the smiley panel if it is shown. It
 * returns false so the field still receives and handles the touch itself.
 */
package app.listeners2;

import android.view.MotionEvent;
import android.view.View;

import com.velbetro.sayhi.viewhelper.SmileyPanel;

/**
 * Closes the smiley panel when the user touches the input field.
 */
public final class InputTouchListener implements View.OnTouchListener {

	public final ChatInputBinder inputBar;

	public InputTouchListener(ChatInputBinder chatInputBinder) {
		this.inputBar = chatInputBinder;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			SmileyPanel smileyPanel = this.inputBar.inputHelper;
			if (smileyPanel.isPanelShown()) {
				smileyPanel.hidePanel();
			}
		}
		return false;
	}
}
