/*
 * Turns a content Uri into a stream of its thumbnail file, and separately reads the orientation of
 * the Uri's own content. openStream runs the ThumbnailQuery and takes the first column of the
 * first row as a file path. It opens that file through the ContentResolver only if the file exists
 * and is non-empty. getOrientation opens the original Uri, passes it to ImageHeaderParserUtils
 * with the parser list and the array pool, and closes it again.
 */
package glide.thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

final class ThumbnailStreamOpener {
	private static final EmptyHolder EMPTY_HOLDER = new EmptyHolder();
	private final EmptyHolder guard = EMPTY_HOLDER;
	private final ThumbnailQuery thumbQuery;
	private final q3.b_2 arrayPool;
	private final ContentResolver resolver;
	private final ArrayList parsers;

	ThumbnailStreamOpener(final ArrayList parsers, final ThumbnailQuery query,
						  final q3.b_2 arrayPool, final ContentResolver contentResolver) {
		this.thumbQuery = query;
		this.arrayPool = arrayPool;
		this.resolver = contentResolver;
		this.parsers = parsers;
	}

	/**
	 * Returns -1 when opening or parsing throws an IOException or NullPointerException. The
	 * finally block closes the stream on every path.
	 */
	final int getOrientation(final Uri uri) {
		InputStream inputStream = null;
		try {
			inputStream = resolver.openInputStream(uri);
			return ImageHeaderParserUtils.getOrientation(parsers, inputStream, arrayPool);
		} catch (IOException | NullPointerException e) {
			if (Log.isLoggable("ThumbStreamOpener", Log.DEBUG)) {
                Objects.toString(uri);
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
		}
		return -1;
	}

	/**
	 * Returns null rather than throwing when the query throws SecurityException, yields no row,
	 * gives an empty path, or points to a missing or zero-length file. For example, a row naming a
	 * 0-byte file gives null. A NullPointerException while opening is rethrown as a
	 * FileNotFoundException that names both Uris.
	 */
	public final InputStream openStream(final Uri uri) throws FileNotFoundException {

		String filePath = null;
		Cursor cursor = null;

		try {
			cursor = thumbQuery.query(uri);
			if (cursor != null && cursor.moveToFirst()) {
				filePath = cursor.getString(0);
			}
		} catch (SecurityException ignored) {
			if (Log.isLoggable("ThumbStreamOpener", Log.DEBUG)) {
                Objects.toString(uri);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (TextUtils.isEmpty(filePath)) {
			return null;
		}

		final File file = new File(filePath);
		final long fileLength = file.length();
		if (!file.exists() || 0 >= fileLength) {
			return null;
		}
		final Uri fileUri = Uri.fromFile(file);
		try {
			return resolver.openInputStream(fileUri);
		} catch (NullPointerException e) {
			throw (FileNotFoundException) new FileNotFoundException(
					"NPE opening uri: " + uri + " -> " + fileUri).initCause(e);
		}
	}
}
