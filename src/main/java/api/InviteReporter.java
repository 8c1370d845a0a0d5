package api;


import app.chat.AppUtils;
import app.torvavik.ui.MainActivity;

import common.StringConcat;

/**
 * Sends the stored invite referer to the server once, as a single encoded "ed" parameter.
 */
public final class InviteReporter extends SimpleRequest {
	private InviteReporter(MainActivity activity, String referer) {
		super(false, true);
		StringBuilder sb = StringConcat.builderOf("s=");
		sb.append(BaseRequest.sessionToken);
		sb.append("&");
		// The f prefix depends on the referer: all digits gives "f=" alone, anything else gives
		// "f=app.torvavik.hi_" first. For example, "4821" and "abc" differ only in that prefix.
		sb.append(AppUtils.isAllDigits(referer) ? "f=" : "f=app.torvavik.hi_").append(referer).append("&");
		AppUtils.appendDeviceParams(activity, sb);

		this.http.addStringParam("ed", EncryptedRequest.encodeWithKey(sb.toString()));
	}

	public static void send(MainActivity activity, String referer) {
		try {
			int code = new InviteReporter(activity, referer).execute();
			if (code == 0) {
				// The stored referer is removed only when the server returns 0. Any other code or
				// exception leaves it in "rxs".
				activity.getSharedPreferences("rxs", 0).edit().remove("referer").apply();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final String getEndpoint() {
		return "https://rs.service.example/aha/ainv";
	}
}
