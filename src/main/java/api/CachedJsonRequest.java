/*
 * Uploads two image files from ServerUrls.imageDir as one multipart request and returns the
 * server's reply parsed as JSON. The endpoint URL carries the session token, mode, token and
 * device parameters, encoded together into a single query value.
 */
package api;

import android.content.Context;

import app.ads.ServerUrls;
import app.chat.AppUtils;

import strings.ConcatBuilder;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;

import upload.MultipartUpload;

public final class CachedJsonRequest extends SimpleRequest {
	private final String token;
	private final File infoFile;
	private final File partFile;
	private final Context context;
	private final long mode;

	public CachedJsonRequest(Context context, String token, String fileName, long mode) {
		super(false, true);
		this.token = token;
		this.infoFile = new File(ServerUrls.imageDir, fileName);
		// The second file has the same base name with "_s" added, so "a.jpg" gives "a.jpg_s".
		this.partFile = new File(ServerUrls.imageDir, ConcatBuilder.concat2(fileName, "_s"));
		this.context = context;
		this.mode = mode;
	}

	@Override
	protected final String getEndpoint() {
		StringBuilder sb = new StringBuilder(ServerUrls.rjMatchUrl);
		sb.append("sp");
		sb.append("?");
		sb.append("ed");
		sb.append("=");
		StringBuilder sb2 = new StringBuilder();
		sb2.append("s=");
		sb2.append(BaseRequest.sessionToken);
		sb2.append("&");
		sb2.append("m=");
		sb2.append(this.mode);
		sb2.append("&");
		sb2.append("t=");
		sb2.append(this.token);
		sb2.append("&");
		AppUtils.appendDeviceParams(this.context, sb2);
		// Every parameter, including the "&" before the device ones, is encoded as one string by
		// EncryptedRequest.encodeWithKey and placed after "ed=".
		sb.append(EncryptedRequest.encodeWithKey(sb2.toString()));
		return sb.toString();
	}

	@Override
	protected final JSONObject fetchResponse() {
		try {
			MultipartUpload multipart = new MultipartUpload(new URL(getEndpoint()));
			multipart.addFile(this.infoFile, "i");
			multipart.addFile(this.partFile, "p");
			// A failure in building the URL, reading either file or parsing the body is logged and
			// yields null.
			return new JSONObject(multipart.finish());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
