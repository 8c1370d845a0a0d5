/*
 * Sends a report about a user, without any chat history, by building the full request URL in
 * getEndpoint. Logged-in users are identified by the session token, and their parameters pass
 * through RegisterRequest.encodeParams. Other users are identified by the client id, their
 * parameters go through RegisterRequest.encryptWithRsa, and an extra A=1 parameter is added
 * outside the encoded value.
 */
package api;

import android.app.Activity;
import android.text.TextUtils;

import app.ads.ServerUrls;
import app.chat.AppUtils;
import app.torvavik.ui.TrackingInstant;

import java.net.URLEncoder;

public final class ReportRequest extends SimpleRequest {
	private String targetName;
	private Activity activity;
	private final int category;
	private final String reason;

	public ReportRequest(Activity activity, String target, int category, String reason) {
		super(false, false);
		this.targetName = target;
		this.activity = activity;
		this.category = category;
		this.reason = reason;
	}

	@Override
	protected final String getEndpoint() {
		String target = this.targetName;
		Activity activity = this.activity;
		// Category -1 takes the second branch, which sends gt=1 and drops the reason.
		if (this.category != -1) {
			try {
				StringBuilder sb = new StringBuilder(ServerUrls.rjMatchUrl);
				sb.append("report");
				boolean loggedIn = TrackingInstant.isLoggedIn();
				StringBuilder sb2 = new StringBuilder();
				sb2.append("s");
				sb2.append("=");
				sb2.append(loggedIn ? BaseRequest.sessionToken : BaseRequest.clientId);
				sb2.append("&");
				sb2.append("t");
				sb2.append("=");
				sb2.append(target);
				sb2.append("&");
				String details = "";
				try {
					// A null buddy makes this line throw; the exception is caught and details
					// stays empty.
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
				// The reason is URL-encoded and sent only when it is non-empty, while target and
				// details are appended as they are.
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
					// The parameter string, ending with the device parameters, is encoded as one
					// value and placed after "ed=".
					sb.append(RegisterRequest.encodeParams(sb2.toString()));
				} else {
					sb.append(RegisterRequest.encryptWithRsa(sb2.toString()));
					sb.append("&");
					sb.append("A");
					sb.append("=");
					sb.append('1');
				}
				return sb.toString();
			} catch (Exception e2) {
				e2.printStackTrace();
				// Any failure while building the URL makes the endpoint null.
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
			sb4.append("gt");
			sb4.append("=");
			sb4.append(1);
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
				sb3.append(RegisterRequest.encodeParams(sb4.toString()));
			} else {
				sb3.append(RegisterRequest.encryptWithRsa(sb4.toString()));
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
}
