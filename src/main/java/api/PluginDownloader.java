/*
 * Fetches remote files over HTTP GET, either into memory or onto disk, with 20-second connect and
 * read timeouts and redirects followed. loadPluginBytes maps a prefixed key to a host and returns
 * the bytes through fetchBytes. downloadToFile writes through a temporary file, and downloadPlugin
 * and downloadPluginTo build a URL from ServerUrls.mediaSpPath and save the file with
 * downloadFile. fetchBytes and downloadToFile rethrow IO failures, while downloadFile reports them
 * as false.
 */
package api;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ads.ServerUrls;



import strings.ConcatBuilder;

public final class PluginDownloader {
	/**
	 * Copies the response body into the file in 1 KB chunks and returns true. An IOException,
	 * including one thrown by getInputStream for an error status, is logged and gives false.
	 */
	private static boolean downloadFile(File file, String address) {
		try {
			URL url = new URL(address);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(20000);
			httpURLConnection.setReadTimeout(20000);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setInstanceFollowRedirects(true);
			httpURLConnection.setDoInput(true);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
			byte[] buffer = new byte[1024];
			while (true) {
				int i = bufferedInputStream.read(buffer);
				if (i <= 0) {
					break;
				}
				bufferedOutputStream.write(buffer, 0, i);
			}
			bufferedInputStream.close();
			httpURLConnection.disconnect();
			bufferedOutputStream.flush();
			bufferedOutputStream.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static byte[] loadPluginBytes(String key) {
		try {
			// Only keys with an underscore after the first character are split; a key with no
			// underscore or a leading one returns null.
			if (key.indexOf("_") > 0) {
				int index = key.indexOf("_");
				String[] parts = null;
				if (index != -1) {
					// The split is at the first underscore, so "hi-plugin_a_b.png" gives the
					// prefix "hi-plugin" and the name "a_b.png".
					parts = new String[]{key.substring(0, index), key.substring(index + 1)};
				}
				// The prefix picks the host, and an unknown prefix falls through to return null.
				if (parts[0].equals("moca-icon")) {
					try {
						return fetchBytes("https://icons.cdn.example/filters:quality(50)/ma/" + parts[1]);
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				} else if (parts[0].equals("hi-plugin")) {
					try {
						return fetchBytes(ServerUrls.cloudfrontHost + parts[1]);
					} catch (Exception e2) {
						e2.printStackTrace();
						return null;
					}
				} else if (parts[0].equals("pluginroid")) {
					// This branch has no catch of its own, so a failure here reaches the outer
					// catch, which also returns null.
					return fetchBytes("https://plugins.cdn.example/" + parts[1]);
				}
			}
			return null;
		} catch (Exception e3) {
			e3.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the whole body into memory in 128-byte chunks and returns it, or null when the body is
	 * empty. Failures are logged and rethrown, and the finally block closes the stream and
	 * disconnects whether or not the read succeeded.
	 */
	public static byte[] fetchBytes(String address) throws IOException {
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		try {
			try {
				httpURLConnection = (HttpURLConnection) new URL(address).openConnection();
				httpURLConnection.setConnectTimeout(20000);
				httpURLConnection.setReadTimeout(20000);
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setInstanceFollowRedirects(true);
				httpURLConnection.setDoInput(true);
				inputStream = httpURLConnection.getInputStream();
				BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 8190);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[128];
				while (true) {
					int i = bufferedInputStream.read(buffer);
					if (i == -1) {
						break;
					}
					byteArrayOutputStream.write(buffer, 0, i);
				}
				byte[] byteArray = byteArrayOutputStream.toByteArray();
				try {
					bufferedInputStream.close();
				} catch (Exception ignored) {
				}
				if (byteArray == null || byteArray.length <= 0) {
					return null;
				}
				return byteArray;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Saves the body as dir/name by way of a file named name plus ".tmp" in the same directory; an
	 * existing file with that temporary name is overwritten.
	 */
	public static void downloadToFile(String dir, String name, String address) throws IOException {
		File file = new File(dir, ConcatBuilder.concat2(name, ".tmp"));
		InputStream inputStream = null;
		HttpURLConnection httpURLConnection = null;
		try {
			try {
				httpURLConnection = (HttpURLConnection) new URL(address).openConnection();
				httpURLConnection.setConnectTimeout(20000);
				httpURLConnection.setReadTimeout(20000);
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setInstanceFollowRedirects(true);
				httpURLConnection.setDoInput(true);
				inputStream = httpURLConnection.getInputStream();
				BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 4096);
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				while (true) {
					int i = bufferedInputStream.read(buffer, 0, 4096);
					if (i == -1) {
						break;
					}
					fileOutputStream.write(buffer, 0, i);
				}
				try {
					bufferedInputStream.close();
					fileOutputStream.close();
				} catch (Exception ignored) {
				}
				// the download goes to a .tmp file first and is renamed once complete
				file.renameTo(new File(dir, name));
			} catch (Exception e) {
				e.printStackTrace();
				// A failed download removes its partial temporary file before the exception is
				// rethrown, and the rename is never reached, so a file already under the final
				// name is left as it was.
				if (file.exists()) {
					file.delete();
				}
				throw e;
			}
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * The URL comes from ServerUrls.mediaSpPath and name, and the file is saved under the same
	 * name.
	 */
	public static boolean downloadPlugin(String dir, String name) {
		String url = ConcatBuilder.prependBuilder(new StringBuilder(), ServerUrls.mediaSpPath, name);
		// A failure is reported as false rather than thrown.
		return downloadFile(new File(dir, name), url);
	}

	/**
	 * Builds the same URL as downloadPlugin from name but saves to fileName, so the remote and
	 * local names may differ.
	 */
	public static boolean downloadPluginTo(String dir, String name, String fileName) {
		String url = ConcatBuilder.prependBuilder(new StringBuilder(), ServerUrls.mediaSpPath, name);
		return downloadFile(new File(dir, fileName), url);
	}
}
