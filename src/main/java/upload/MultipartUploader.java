package upload;

import java.io.IOException;
import java.net.URL;

/** The multipart upload under the name the photo requests use; send() is {@link #finish()}. */
public final class MultipartUploader extends MultipartUpload {
	public MultipartUploader(URL url) {
		super(url);
	}

	public String send() throws IOException {
		return finish();
	}
}
