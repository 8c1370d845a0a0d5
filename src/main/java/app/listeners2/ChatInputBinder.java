/*
 * Wires the chat input field to a SmileyPanel and a sticker suggestion popup, then attaches a text
 * watcher and a touch listener that reach back into this binder through the static accessors.
 * Choosing a suggestion sends the chosen text through the activity's sendMessage.
 */
package app.listeners2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.torvavik.ui.R;

import com.velbetro.sayhi.ChatActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel;

/**
 * Binds the smiley panel, text input, and suggestion popup to the chat screen.
 * Wires up the text watcher and the touch listener of the input.
 */
public final class ChatInputBinder {

	public final SmileyPanel inputHelper;
	private final ChatActivity activity;
	private final GifSuggestPopup popup;

	public ChatInputBinder(ChatActivity chatActivity, View view) {
		this.activity = chatActivity;
		EditText editText = (EditText) view.findViewById(R.id.et);
		editText.requestFocus();
		ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.tmp5);
		this.inputHelper = new SmileyPanel(chatActivity, editText, viewGroup);
		this.popup = new GifSuggestPopup(chatActivity, view, editText, new GifSuggestPopup.SelectionCallback() {
			@Override
			public ChatActivity getChatActivity() {
				return ChatInputBinder.this.activity;
			}

			@Override
			public void onWordSelected(String word) {
				chatActivity.sendMessage(word);
			}
		});
		GifSuggestPopup gifSuggestPopup = this.popup;
		Context context = chatActivity;
		// The backgrounds must be set before any suggestions appear, because showSuggestions reads
		// popupBackground only when it first builds the popup.
		gifSuggestPopup.setBackgrounds(ContextCompat.getDrawable(context, R.drawable.popbkg), ContextCompat.getDrawable(context, R.drawable.bkg_lv_selected));
		editText.addTextChangedListener(new SearchTextWatcher(this));
		editText.setOnTouchListener(new InputTouchListener(this));
	}

	/**
	 * Package-level accessors let SearchTextWatcher reach the activity and the popup without those
	 * fields being public.
	 */
	static ChatActivity getActivity(ChatInputBinder chatInputBinder) {
		return chatInputBinder.activity;
	}

	static GifSuggestPopup getPopup(ChatInputBinder chatInputBinder) {
		return chatInputBinder.popup;
	}
}
