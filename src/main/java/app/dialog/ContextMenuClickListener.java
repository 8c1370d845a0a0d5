/*
 * Handles taps on MessageActionDialog's list for an unrestricted message. Each tap reads the chat
 * adapter from the dialog's activity and the selected message position. Row 0 fills
 * MessageDetailsDialog and shows dialog 1194. Row 1 saves, favourites or copies. Row 2 deletes
 * through ChatUtils, and row 3 calls retryPending. Row order must match the array chosen in
 * MessageActionDialog.onStart. Any exception is printed, and the dialog stays open unless the
 * branch already dismissed it.
 */
package app.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.ads.ChatUtils;
import app.ads.MessageKeys;
import app.ads.ServerUrls;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;
import app.callbacks.ChatAdapter;
import app.chat.AppUtils;
import chat.PermissionHelper;
import app.listener.AdapterProvider;
import app.ads.ResultCallback;
import app.torvavik.ui.R;

import com.velbetro.sayhi.SwipeActionBarActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel;

import java.io.File;

import promo.ChatUser;
import promo.PromoItem;

final class ContextMenuClickListener implements AdapterView.OnItemClickListener {
	final MessageActionDialog dialog;
	final ChatUser message;
	final SwipeActionBarActivity activity;
	final PermissionHelper pathHelper;

	ContextMenuClickListener(final MessageActionDialog dialog, final ChatUser message,
							 final SwipeActionBarActivity swipeActionBarActivity,
							 final PermissionHelper pathHelper) {
		this.dialog = dialog;
		this.message = message;
		this.activity = swipeActionBarActivity;
		this.pathHelper = pathHelper;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final MessageActionDialog mad = dialog;
		try {
			// The activity must implement AdapterProvider; otherwise the cast throws, and the tap
			// is only printed.
			final ChatAdapter ca = ((AdapterProvider) MessageActionDialog.getActivity(mad)).getChatAdapter();
			final int sposition = ca.getSelectedPosition();
			final ChatUser chatUser = message;

			switch (position) {
				case 0:
					final long time = ca.getMessageTime(sposition);

					MessageDetailsDialog.setData(chatUser, ca.getMessageText(sposition),
							time, ca.isSentAt(ca.getSelectedPosition()));
					MessageActionDialog.getActivity(mad).showDialog(1194);
					mad.dismiss();
					break;
				// Row 1 depends on the message type: type 3 saves a file to the gallery, type 12
				// records a favourite, and any other type copies a display text to the clipboard.
				case 1:
					final String text = ca.getMessageText(sposition);
					final int type = MessageKeys.getMessageType(text);
					if (type == 3) {
						// The path is imageDir followed by the text minus its first four
						// characters, so abcdpic.jpg becomes imageDir plus pic.jpg. A text shorter
						// than four characters keeps its full value, because the substring failure
						// is caught.
						final StringBuilder pathBuilder = new StringBuilder().append(ServerUrls.imageDir);
						String name = text;
						try {
							name = text.substring(4);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						final String source = pathBuilder.append(name).toString();
						AppUtils.saveFileToGallery(this.activity, this.pathHelper, new File(source),
								new ResultCallback() {
									@Override
									public void onResult(final int resultCode, final Object o) {
										// The toast is shown whatever result code the save
										// reports.
										AppUtils.showLongToastRes(MessageActionDialog.getActivity(dialog), R.string.pic_saved);
									}
								});
					} else if (type == 12) {
						SmileyPanel.recordUse(MessageActionDialog.getActivity(mad), text);
						Toast.makeText(MessageActionDialog.getActivity(mad),
								MessageActionDialog.getActivity(mad).getString(R.string.action_add_favourite),
								Toast.LENGTH_LONG).show();
					} else {
						final Activity context = MessageActionDialog.getActivity(mad);
						// Text shown for the selected message, depending on its type
						CharSequence copyText = "";
						// A type 0 text is copied as emoji text unless it starts with REM, LFT or
						// ADM; those cases copy an empty string.
						if (type != 0) {
							if (type == 3) {
								copyText = context.getString(R.string.new_picture);
							} else if (type == 6) {
								copyText = MessageKeys.getDisplayText(context, text);
							} else if (type == 13) {
								copyText = PromoItem.parseCached(text).getTitle();
							}
						} else if (!text.startsWith("REM") && !text.startsWith("LFT") && !text.startsWith("ADM")) {
							copyText = AppUtils.toEmojiText(context, text).toString();
						}
						int sdkVersion = 3;
						try {
							sdkVersion = Build.VERSION.SDK_INT;
						} catch (NumberFormatException ignored) {
						}
						// Above API 10 the ClipData clipboard is used; otherwise the older text
						// clipboard is used.
						if (sdkVersion > 10) {
							((ClipboardManager) context.getSystemService("clipboard"))
									.setPrimaryClip(ClipData.newPlainText("Copy", copyText));
						} else {
							((android.text.ClipboardManager) context.getSystemService("clipboard")).setText(copyText);
						}
						AppUtils.showShortToastRes(context, R.string.text_copied);
					}
					mad.dismiss();
					break;
				case 2:
					// Deletion finds the message by the conversation user's id plus the message
					// time, not by list position.
					final long stime = ca.getMessageTime(sposition);
					ChatUtils.deleteMessage(MessageActionDialog.getActivity(mad).getContentResolver(), chatUser.id, stime);
					mad.dismiss();
					break;
				case 3:
					// Retry targets the pending message at the selected message's time. A failure
					// there is printed, and the dialog is still dismissed.
					final long ctime = ca.getMessageTime(sposition);
					UserProfileLoader.getInstance();
					try {
						SessionManager.getInstance(this.activity).retryPending(ctime);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					mad.dismiss();
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
