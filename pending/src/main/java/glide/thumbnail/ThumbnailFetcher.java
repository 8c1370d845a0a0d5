/*
 * Loads a thumbnail as an InputStream for an image or video content Uri. fromImageUri or
 * fromVideoUri picks a MediaStore thumbnail query, and createFetcher wraps it in a
 * ThumbnailStreamOpener. loadData asks the opener for a stream, then for an orientation. It wraps
 * the stream when an orientation was found, records it in the stream field and hands it to the
 * callback. cleanup later closes that recorded stream, so it only has something to close after
 * loadData has run.
 */
package glide.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.ExifOrientationStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ThumbnailFetcher implements DataFetcher<InputStream> {
	private final Uri uri;
	private final ThumbnailStreamOpener opener;
	private InputStream stream;

	/**
	 * Selects the _data column of thumbnail rows with kind = 1 whose image_id equals the Uri's
	 * last path segment, so a Uri ending in /42 queries image_id = 42.
	 */
	static final class ImageThumbnailQuery implements ThumbnailQuery {
		private static final String[] PROJECTION = {"_data"};
		private final ContentResolver resolver;

		ImageThumbnailQuery(final ContentResolver resolver) {
			this.resolver = resolver;
		}

		@Override
		public Cursor query(final Uri uri) {
			return resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, PROJECTION, "kind = 1 AND image_id = ?", new String[]{uri.getLastPathSegment()}, null);
		}
	}

	/**
	 * Same query as the image one, but against the video thumbnails table and matched on video_id.
	 */
	static final class VideoThumbnailQuery implements ThumbnailQuery {
		private static final String[] PROJECTION = {"_data"};

		private final ContentResolver resolver;

		VideoThumbnailQuery(final ContentResolver resolver) {
			this.resolver = resolver;
		}

		@Override
		public Cursor query(final Uri uri) {
			return resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, PROJECTION, "kind = 1 AND video_id = ?", new String[]{uri.getLastPathSegment()}, null);
		}
	}

	ThumbnailFetcher(final Uri uri, final ThumbnailStreamOpener opener) {
		this.uri = uri;
		this.opener = opener;
	}

	/**
	 * Shared by both factories. It builds a new opener for each fetcher, pairing the given query
	 * with values looked up for the context and with the context's resolver.
	 */
	private static ThumbnailFetcher createFetcher(final Context context, final Uri uri, final ThumbnailQuery query) {
		final q3.b_2 arrayPool = com.bumptech.glide.c_2.b(context).c();
		final ThumbnailStreamOpener streamOpener =
				new ThumbnailStreamOpener(com.bumptech.glide.c_2.b(context).h().e(), query, arrayPool, context.getContentResolver());
		return new ThumbnailFetcher(uri, streamOpener);
	}

	public static ThumbnailFetcher fromImageUri(final Context context, final Uri uri) {
		return createFetcher(context, uri, new ImageThumbnailQuery(context.getContentResolver()));
	}

	public static ThumbnailFetcher fromVideoUri(final Context context, final Uri uri) {
		return createFetcher(context, uri, new VideoThumbnailQuery(context.getContentResolver()));
	}

	@Override
	public Class<InputStream> getDataClass() {
		return InputStream.class;
	}

	/**
	 * Closes only the stream stored by the last loadData, and swallows an IOException from close.
	 * When loadData stored null, nothing is closed.
	 */
	@Override
	public void cleanup() {
		final InputStream inputStream = stream;
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	public void cancel() {
	}

	@Override
	public n3.a_2 getDataSource() {
		return n3.a_2.LOCAL;
	}

	/**
	 * The opener returns null when no thumbnail file is found. That case skips the orientation
	 * lookup and is passed to onDataReady as null rather than reported as a failure. Only a
	 * FileNotFoundException from openStream reaches onLoadFailed.
	 */
	@Override
	public void loadData(final Priority priority, final DataFetcher.DataCallback<? super InputStream> callback) {
		try {
			InputStream inputStream = opener.openStream(uri);
            int orientation;
            if (inputStream != null) {
                orientation = opener.getOrientation(uri);
            } else {
                orientation = -1;
            }

			// If there's no image or we failed to read the orientation, there's no point rotating.
			if (orientation != -1) {
                // The wrapper replaces the raw stream, so the wrapper is what gets stored and
                // delivered.
                inputStream = new ExifOrientationStream(inputStream, orientation);
			}
			// Stored before the callback runs, so cleanup has the stream to close whatever the
			// consumer does with it.
			stream = inputStream;
			callback.onDataReady(inputStream);
		} catch (FileNotFoundException e) {
			callback.onLoadFailed(e);
		}
	}
}
