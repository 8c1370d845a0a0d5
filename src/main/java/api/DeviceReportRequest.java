/*
 * Sends a report about a target, encoding all its fields into a single "ed" parameter when the
 * object is constructed. When the target is a valid email address, the description is replaced by
 * one that also carries device and app details.
 */
package api;

import android.content.Context;
import android.os.Build;

import app.chat.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.ads.ServerUrls;

import strings.ConcatBuilder;

public final class DeviceReportRequest extends SimpleRequest {
	private final String target;
	private String description = "";

	public DeviceReportRequest(Context context, String target, long mode, String description, String extra) {
		super(true, true);
		this.target = target;
		try {
			if (AppUtils.isValidEmail(target)) {
				// The new description is the text, then "_Android_", the SDK level, a fixed app
				// tag with the version code, "_mod_" and the device name.
				description = buildDeviceDescription(context, description);
			}
			this.description = description;
			StringBuilder sb = new StringBuilder("t");
			sb.append("=");
			sb.append(URLEncoder.encode(target, "UTF-8"));
			sb.append("&d=");
			sb.append(URLEncoder.encode(this.description, "UTF-8"));
			sb.append("&m=");
			sb.append(mode);
			sb.append("&of=");
			sb.append(2);
			sb.append("&");
			if (extra != null && extra.length() > 0) {
				sb.append("d2=");
				sb.append(URLEncoder.encode(extra, "UTF-8"));
				sb.append("&");
			}
			AppUtils.appendDeviceParams(context, sb);
			// If UTF-8 is reported unsupported, the exception is swallowed and no ed parameter is
			// added.
			this.http.addStringParam("ed", EncryptedRequest.encodeWithKey(sb.toString()));
		} catch (UnsupportedEncodingException ignored) {
		}
	}

	private static String buildDeviceDescription(Context context, String text) {
		text.replace(" ", "").replace(".", "").replace(",", "").replace("'", "").replace("!", "").toLowerCase();
		String device = "";
		try {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			// A model that already begins with the manufacturer is used alone, so "Acme" with
			// "Acme X1" gives "Acme X1", and "Acme" with "X1" also gives "Acme X1".
			if (model.startsWith(manufacturer)) {
				device = model;
			} else {
				device = manufacturer + " " + model;
			}
		} catch (Exception ignored) {
		}
		StringBuilder sb = ConcatBuilder.newBuilder(text, "_Android_");
		int i = 3;
		try {
			i = Build.VERSION.SDK_INT;
		} catch (NumberFormatException ignored) {
		}
		sb.append(i);
		sb.append("_SayHi_");
		sb.append(AppUtils.getVersionCode(context));
		sb.append("_mod_");
		sb.append(device);
		return sb.toString();
	}

	@Override
	protected final String getEndpoint() {
		return ConcatBuilder.prependBuilder(new StringBuilder(), ServerUrls.rsServer, "s");
	}

	@Override
	public final int execute() {
		// Returns 0 without any network call when the target is an email and the description is
		// empty; otherwise the base request runs.
		return (AppUtils.isValidEmail(this.target) && this.description.length() == 0) ? 0 : super.execute();
	}

	@Override
	public final int executeWithTimeout(int i) {
		// The same check applies here, and the base call receives 20000 whatever timeout is passed
		// in.
		return (AppUtils.isValidEmail(this.target) && this.description.length() == 0) ? 0 : super.executeWithTimeout(20000);
	}
}
