/*
 * Sends a report about a chat partner, optionally carrying the last messages exchanged with them.
 * The constructor reads the chat history once and formats it into a text log. getEndpoint then
 * assembles the query parameters, encodes them with a method chosen by login state, and returns
 * the full URL. send runs the request in a blocking call and posts a toast with the outcome to the
 * UI thread.
 */
package api;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.ads.ChatMessageUtils;
import app.ads.ServerUrls;
import app.chat.AppUtils;
import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;

import com.velbetro.sayhi.ChatActivity;

import java.net.URLEncoder;

import promo.ChatUser;
import provider.ChatHistoryUris;

public final class ChatReportRequest extends SimpleRequest {
	private String targetName;
	private Activity activity;
	private final int category;
	private final String reason;
	/**
	 * Formatted history built by the constructor; it is empty when there are no messages or
	 * reading them failed.
	 */
	private String chatLog;

	public ChatReportRequest(Activity activity, String target, int category, String reason) {
		super(false, false);
		this.targetName = target;
		String log = "";
		try {
			ChatUser buddy = TrackingInstant.getBuddy(activity, target);
			// When no buddy record exists, the target string itself labels the other side's
			// messages.
			String buddyName = buddy == null ? target : buddy.name;

			// Rows are matched on the target's hashCode stored in the title column, and ascending
			// _id keeps them in stored order.
			Cursor cursor = activity.getContentResolver().query(ChatHistoryUris.CONTENT_URI, ChatActivity.PROJECTION, "title=" + target.hashCode(), null, "_id ASC");
			String history = "";
			try {
			if (cursor.getCount() > 0) {
				// only the last 20 messages go into the report
				cursor.moveToPosition(Math.max(0, cursor.getCount() - 20));
				// For example, 35 rows start the loop at position 15 and 8 rows start it at 0, so
				// at most 20 entries are written.
				StringBuilder sb = new StringBuilder();
				long now = System.currentTimeMillis();
				while (!cursor.isAfterLast()) {
					String string = cursor.getString(1);
					// A body whose second to fourth characters are a colon followed by two slashes
					// has its prefix removed by ChatMessageUtils.stripPrefix before all colons are
					// dropped.
					if (string.length() > 5 && string.charAt(1) == ':' && string.charAt(2) == '/' && string.charAt(3) == '/') {
						string = ChatMessageUtils.stripPrefix(string);
					}
					String text = string.replace(":", "");
					// A value above 2 in the third column marks a message as sent by this user,
					// printed with the label "Me".
					boolean sent = cursor.getShort(2) > 2;
					// Style 3 is DateFormat.SHORT for both date and time; formatSameDayTime shows
					// only the time for messages from the same day as now.
					CharSequence time = DateUtils.formatSameDayTime(cursor.getLong(3), now, 3, 3);
					if (sent) {
						sb.append("Me: ");
					} else {
						sb.append(buddyName);
						sb.append(": ");
					}
					sb.append("[");
					sb.append(time);
					sb.append("]\n");
					sb.append(text);
					sb.append("\n\n");
					cursor.moveToNext();
				}
				history = sb.toString();
			}
			} finally {
				// If the query returned null, the exception raised here or above is caught by the
				// outer handler and the log stays empty.
				cursor.close();
			}
			log = history;
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.chatLog = log;
		this.activity = activity;
		this.category = category;
		this.reason = reason;
	}

	@Override
	protected final String getEndpoint() {
		String target = this.targetName;
		Activity activity = this.activity;
		// Category -1 takes the second branch, which sends no reason and sets gt from the chat log
		// instead.
		if (this.category != -1) {
			try {
				StringBuilder sb = new StringBuilder(ServerUrls.rjMatchUrl);
				sb.append("report");
				boolean loggedIn = TrackingInstant.isLoggedIn();
				StringBuilder sb2 = new StringBuilder();
				sb2.append("s");
				sb2.append("=");
				// Logged-in users are identified by the session token and others by the client id;
				// the same check picks the encoding below.
				sb2.append(loggedIn ? BaseRequest.sessionToken : BaseRequest.clientId);
				sb2.append("&");
				sb2.append("t");
				sb2.append("=");
				sb2.append(target);
				sb2.append("&");
				String details = "";
				try {
					// A null buddy makes this line throw, which is caught and leaves details
					// empty.
					details = TrackingInstant.getBuddy(activity, target).details;
					if (TextUtils.isEmpty(details)) {
						details = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				sb2.append("d");
				sb2.append("=");
				sb2.append(details);
				sb2.append("&");
				// The log and the reason are URL-encoded before the whole string is encoded again,
				// while target and details go in as they are.
				if (this.chatLog != null && this.chatLog.length() != 0) {
					sb2.append("wd");
					sb2.append("=");
					sb2.append(URLEncoder.encode(this.chatLog, "UTF-8"));
					sb2.append("&");
				}
				if (!TextUtils.isEmpty(this.reason)) {
					sb2.append("rea");
					sb2.append("=");
					sb2.append(URLEncoder.encode(this.reason, "UTF-8"));
					sb2.append("&");
				}
				sb2.append("gt");
				sb2.append("=");
				sb2.append(this.category);
				sb2.append("&");
				sb2.append("lan");
				sb2.append("=");
				sb2.append(AppUtils.getLanguageCode());
				sb2.append("&");
				AppUtils.appendDeviceParams(this.activity, sb2);
				sb.append("?");
				sb.append("ed");
				sb.append("=");
				if (loggedIn) {
					sb.append(EncryptedRequest.encodeWithKey(sb2.toString()));
				} else {
					// Without login the string goes through encodeWithFixedKey, and an extra A=1
					// parameter is appended outside the encoded value.
					sb.append(EncryptedRequest.encodeWithFixedKey(sb2.toString()));
					sb.append("&");
					sb.append("A");
					sb.append("=");
					sb.append('1');
				}
				return sb.toString();
			} catch (Exception e2) {
				e2.printStackTrace();
				// Any exception while building, including an encoding failure, makes the endpoint
				// null.
				return null;
			}
		}
		try {
			StringBuilder sb3 = new StringBuilder(ServerUrls.rjMatchUrl);
			sb3.append("report");
			boolean loggedIn2 = TrackingInstant.isLoggedIn();
			StringBuilder sb4 = new StringBuilder();
			sb4.append("s");
			sb4.append("=");
			sb4.append(loggedIn2 ? BaseRequest.sessionToken : BaseRequest.clientId);
			sb4.append("&");
			sb4.append("t");
			sb4.append("=");
			sb4.append(target);
			sb4.append("&");
			String details2 = "";
			try {
				details2 = TrackingInstant.getBuddy(activity, target).details;
				if (TextUtils.isEmpty(details2)) {
					details2 = "";
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			sb4.append("d");
			sb4.append("=");
			sb4.append(details2);
			sb4.append("&");
			// without a category, gt tells whether a chat log is attached
			int gt = 1;
			if (this.chatLog != null && this.chatLog.length() != 0) {
				sb4.append("wd");
				sb4.append("=");
				sb4.append(URLEncoder.encode(this.chatLog, "UTF-8"));
				sb4.append("&");
				// For example, a non-empty log sends wd plus gt=2, and an empty log sends gt=1
				// with no wd.
				gt = 2;
			}
			sb4.append("gt");
			sb4.append("=");
			sb4.append(gt);
			sb4.append("&");
			sb4.append("lan");
			sb4.append("=");
			sb4.append(AppUtils.getLanguageCode());
			sb4.append("&");
			AppUtils.appendDeviceParams(this.activity, sb4);
			sb3.append("?");
			sb3.append("ed");
			sb3.append("=");
			if (loggedIn2) {
				sb3.append(EncryptedRequest.encodeWithKey(sb4.toString()));
			} else {
				sb3.append(EncryptedRequest.encodeWithFixedKey(sb4.toString()));
				sb3.append("&");
				sb3.append("A");
				sb3.append("=");
				sb3.append('1');
			}
			return sb3.toString();
		} catch (Exception e4) {
			e4.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the report the reasons dialog gave ({target, category, text}) and shows how it went.
	 * Runs off the main thread.
	 */
	public static void send(Activity activity, String target, String[] reasons) {
		// reasons[1] must parse as an int, or a NumberFormatException escapes; reasons[2] becomes
		// the reason, and when empty no rea parameter is sent.
		int result = new ChatReportRequest(activity, target, Integer.parseInt(reasons[1]), reasons[2]).execute();
		// A result of 0 counts as success; any other value shows the failure text.
		activity.runOnUiThread(() -> AppUtils.showShortToastRes(activity,
				result == 0 ? R.string.abuse_submitted : R.string.send_failed));
	}
}
