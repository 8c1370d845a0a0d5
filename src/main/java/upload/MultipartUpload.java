package upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST of files, each under its part name; finish() sends it and returns
 * the reply body as text.
 */
public class MultipartUpload {
	private final URL url;
	private final List<File> files = new ArrayList<>();
	private final List<String> names = new ArrayList<>();

	public MultipartUpload(URL url) {
		this.url = url;
	}

	public void addFile(File file, String partName) {
		files.add(file);
		names.add(partName);
	}

	public String finish() throws IOException {
		String boundary = "----upload" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try (OutputStream out = conn.getOutputStream()) {
				for (int i = 0; i < files.size(); i++) {
					File file = files.get(i);
					String head = "--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + names.get(i) + "\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: application/octet-stream\r\n\r\n";
					out.write(head.getBytes(StandardCharsets.UTF_8));
					try (InputStream in = new FileInputStream(file)) {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
					}
					out.write("\r\n".getBytes(StandardCharsets.UTF_8));
				}
				out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) body.write(buf, 0, n);
				return body.toString("UTF-8");
			}
		} finally {
			conn.disconnect();
		}
	}
}
