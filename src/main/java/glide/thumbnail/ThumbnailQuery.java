/*
 * Returns a cursor; ThumbnailStreamOpener reads the first column of its first row as a thumbnail
 * file path.
 */
package glide.thumbnail;

import android.database.Cursor;
import android.net.Uri;

interface ThumbnailQuery {
	Cursor query(Uri uri);
}
