/*
 * Uploads an original photo and its thumbnail as one multipart request. Unlike the query-string
 * requests, the encoded parameters (session token, md5 and device parameters) are put straight
 * into the URL by getEndpoint as ed, and fetchResponse posts both files there, then parses the
 * reply as JSON.
 */
package app.net.request;

import android.content.Context;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;

import app.ads.ServerUrls;
import app.chat.AppUtils;

import api.BaseRequest;
import api.EncryptedRequest;
import api.SimpleRequest;

import upload.MultipartUploader;

public final class PhotoUploadRequest extends SimpleRequest {
    private final String md5;
    private final File originalFile;
    private final File thumbnailFile;
    private final Context context;

    public PhotoUploadRequest(Context context, File file, File file2, String str) {
        super(false, false);
        this.originalFile = file;
        this.thumbnailFile = file2;
        this.md5 = str;
        this.context = context;
    }

    @Override
    protected final String getEndpoint() {
        // The endpoint is rebuilt on every call, so it always reads the current
        // BaseRequest.sessionToken.
        StringBuilder sb = new StringBuilder(ServerUrls.rjMatchUrl);
        sb.append("ua?ed=");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("s=");
        sb2.append(BaseRequest.sessionToken);
        sb2.append("&md5=");
        sb2.append(this.md5);
        sb2.append("&");
        AppUtils.appendDeviceParams(this.context, sb2);
        sb.append(EncryptedRequest.encodeWithKey(sb2.toString()));
        return sb.toString();
    }

    @Override
    protected final JSONObject fetchResponse() {
        try {
            MultipartUploader multipartUploader = new MultipartUploader(new URL(getEndpoint()));
            // The part names ori and tmb tell the server which file is the original and which is
            // the thumbnail.
            multipartUploader.addFile(this.originalFile, "ori");
            multipartUploader.addFile(this.thumbnailFile, "tmb");
            return new JSONObject(multipartUploader.send());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
