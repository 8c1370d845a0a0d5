/*
 * Uploads one photo for verification as a multipart request. The session token goes straight into
 * the URL query, unlike the requests that use ed, and the reply is parsed as JSON.
 */
package app.net.request;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;

import app.ads.ServerUrls;

import api.BaseRequest;
import api.SimpleRequest;

import upload.MultipartUploader;

public final class VerifyPhotoRequest extends SimpleRequest {
    private final File photoFile;

    public VerifyPhotoRequest(File file) {
        super(false, false);
        this.photoFile = file;
    }

    @Override
    protected final String getEndpoint() {
        StringBuilder sb = new StringBuilder();
        sb.append(ServerUrls.rjMatchUrl);
        sb.append("verp?s=");
        sb.append(BaseRequest.sessionToken);
        return sb.toString();
    }

    @Override
    protected final JSONObject fetchResponse() {
        try {
            MultipartUploader multipartUploader = new MultipartUploader(new URL(getEndpoint()));
            // The file is sent under the part name a.
            multipartUploader.addFile(this.photoFile, "a");
            return new JSONObject(multipartUploader.send());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
