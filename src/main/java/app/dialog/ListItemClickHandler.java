/*
 * Item listener for the single-row menu of a restricted message. Row 0 deletes the selected
 * message through ChatUtils, keyed by the user id and the message time, then dismisses. Other rows
 * do nothing. Any exception, including a failed cast of the activity to AdapterProvider, is
 * printed and leaves the dialog open.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import app.ads.ChatUtils;
import app.callbacks.ChatAdapter;
import app.listener.AdapterProvider;
import promo.ChatUser;

final class ListItemClickHandler implements AdapterView.OnItemClickListener {
	final MessageActionDialog dialog;
	final ChatUser message;

	ListItemClickHandler(final MessageActionDialog dialog, final ChatUser message) {
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final MessageActionDialog mad = dialog;
		try {
			final ChatAdapter ca = ((AdapterProvider) MessageActionDialog.getActivity(mad)).getChatAdapter();
			final int sposition = ca.getSelectedPosition();
			switch (position) {
				case 0:
					final long stime = ca.getMessageTime(sposition);
					ChatUtils.deleteMessage(MessageActionDialog.getActivity(mad).getContentResolver(), message.id, stime);
					mad.dismiss();
					break;
				default:
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
