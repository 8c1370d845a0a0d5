package app.listeners2;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;

import app.dialog.MessagePreview;

/**
 * Reacts to typed text in the message input.
 * On every change: asks the suggestion popup to filter; if more than one
 * character was inserted or the text is shorter than 10 characters,
 * passes the text to MessagePreview.
 */
final class SearchTextWatcher implements TextWatcher {

	final ChatInputBinder owner;

	SearchTextWatcher(ChatInputBinder chatInputBinder) {
		this.owner = chatInputBinder;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
		// Whatever is in the text box, ask the suggestion popup to filter against it.
		ChatInputBinder.getPopup(this.owner).filter(sequence);
		// Empty text, such as after a sticker clears the input, skips the preview.
		if (sequence.length() > 0) {
			if (count > 1) {
				// More than one character inserted at once.
				Spannable spannable = (Spannable) sequence;
				MessagePreview.getInstance(ChatInputBinder.getActivity(this.owner)).applySpans(spannable);
			} else if (sequence.length() < 10) {
				Spannable spannable2 = (Spannable) sequence;
				MessagePreview.getInstance(ChatInputBinder.getActivity(this.owner)).applySpans(spannable2);
			}
		}
	}
}
