/*
 * Scans a cursor from first row to last and turns it into a set of ids for the rows that
 * ContactEntry.hasSuperLike accepts.
 */
package match;

import android.database.Cursor;

import java.util.HashSet;

import androidx.arch.core.util.Function;

import promo.ContactEntry;

public final class CursorToIdSetMapper implements Function<Cursor, Object> {
    // Collects the "hino" ids of all rows whose "pl" value passes the super-like check.
    @Override
    public Object apply(Cursor cursor) {
        HashSet matchedKeys = new HashSet();
        try {
            // A null or closed cursor yields an empty set rather than an error. An empty cursor
            // ends the loop at once, because isAfterLast is true.
            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String plHeader = cursor.getString(cursor.getColumnIndex("pl"));
                    if (ContactEntry.hasSuperLike(plHeader)) {
                        matchedKeys.add(cursor.getString(cursor.getColumnIndex("hino")));
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Any exception during the scan is printed, and the ids gathered before it are still
            // returned.
            e.printStackTrace();
        }

        return matchedKeys;
    }
}
