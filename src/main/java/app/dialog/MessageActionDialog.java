/*
 * Long-press action menu for one chat message, built on an activity that must implement
 * AdapterProvider. The constructor picks the item listener once: ListItemClickHandler for a
 * restricted message, else ContextMenuClickListener. onStart builds the row labels from the
 * adapter's selected message. Both listeners read the same selection back by row position, so the
 * label arrays and the listeners' switches must keep the same order.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.MessageKeys;
import app.callbacks.ChatAdapter;
import app.chat.AppUtils;
import chat.PermissionHelper;
import app.listener.AdapterProvider;
import app.torvavik.ui.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

import promo.ChatUser;

public final class MessageActionDialog extends Dialog {

	private final SwipeActionBarActivity activity;
	private final ChatUser message;
	private final ListView listView;

	public MessageActionDialog(final SwipeActionBarActivity activity,
							   final ChatUser message, final PermissionHelper pathHelper) {
		super(activity, R.style.dialog);
		AppUtils.setDialogDim(this, 0.65f);
		this.activity = activity;
		this.message = message;

		setContentView(R.layout.dialog_message_item);
		listView = findViewById(android.R.id.list);
		if (message != null && message.isRestricted()) {
			listView.setOnItemClickListener(new ListItemClickHandler(this, message));
		} else {
			listView.setOnItemClickListener(new ContextMenuClickListener(this, message, activity, pathHelper));
		}
	}

	/**
	 * Static accessor that lets the listeners in this package reach the private activity.
	 */
	static Activity getActivity(MessageActionDialog messageActionDialog) {
		return messageActionDialog.activity;
	}

	@Override
	protected final void onStart() {
		final SwipeActionBarActivity activity = this.activity;
		super.onStart();

		// If reading the adapter throws, isFailed stays false and text stays empty, so an
		// unrestricted message gets the plain menu.
		int actionMenuId = -1;
		boolean isFailed = false;
		String text = "";
		try {
			final ChatAdapter ca = ((AdapterProvider) activity).getChatAdapter();
			isFailed = ca.isSelectedFailed();
			text = ca.getMessageText(ca.getSelectedPosition());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Restricted messages keep -1 and get a single delete row. Unrestricted ones get the
		// longer array only when the selected message failed.
		if (!message.isRestricted()) {
			if (isFailed) {
				actionMenuId = R.array.message_text_long_click_plus;
			} else {
				actionMenuId = R.array.message_text_long_click;
			}
		}

		String[] actions;
		if (actionMenuId != -1) {
			actions = activity.getResources().getStringArray(actionMenuId);
			final int type = MessageKeys.getMessageType(text);
			// Row 1 is relabelled by type: type 3 becomes save and type 12 favourite, which is how
			// ContextMenuClickListener treats those types.
			if (type == 3) {
				actions[1] = activity.getString(R.string.save);
			} else if (type == 12) {
				actions[1] = activity.getString(R.string.favourite);
			}
		} else {
			actions = new String[]{activity.getString(R.string.delete)};
		}

		final ActionAdapter actionAdapter = new ActionAdapter(activity, actions);
        this.listView.setAdapter(actionAdapter);
    }
	/**
	 * Creates a TextView and sets it to black only when no recycled row is given; a recycled row
	 * keeps the colour it got at creation. The simple_list_item layout must have a TextView root,
	 * or the casts fail.
	 */
	static final class ActionAdapter extends ArrayAdapter<String> {
		private final LayoutInflater inflater;
		private final int layoutId;
		private final String[] items;

		public ActionAdapter(final SwipeActionBarActivity context, final String[] menu) {
			super(context, R.layout.simple_list_item, menu);
			inflater = context.getLayoutInflater();
			layoutId = R.layout.simple_list_item;
			items = menu;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			if (convertView == null) {
				TextView textView = (TextView) inflater.inflate(layoutId, parent, false);
				convertView = textView;
				textView.setTextColor(Color.BLACK);
			}
			((TextView) convertView).setText(items[position]);
			return convertView;
		}
	}
}
