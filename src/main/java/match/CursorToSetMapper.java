/*
 * Collects into a HashSet the hino values of the cursor rows whose pl column passes
 * ContactEntry.isEnabled.
 */
package match;

import android.database.Cursor;

import java.util.HashSet;

import promo.ContactEntry;

public final class CursorToSetMapper implements androidx.arch.core.util.Function<Cursor, Object>
{
    @Override
    public final Object apply(final Cursor it) {
        final HashSet hashSet = new HashSet();
        // A null or closed cursor yields an empty set. An exception mid-scan is printed, and the
        // rows collected up to that point are still returned.
        if (it != null) {
            try {
                if (!it.isClosed()) {
                    // Rewinding makes the scan independent of where earlier readers left the
                    // position. On an empty cursor isAfterLast is already true, so the loop never
                    // runs.
                    it.moveToFirst();
                    while (!it.isAfterLast()) {
                        if (ContactEntry.isEnabled(it.getString(it.getColumnIndex("pl")))) {
                            hashSet.add(it.getString(it.getColumnIndex("hino")));
                        }
                        it.moveToNext();
                    }
                }
            }
            catch (final Exception ex) {
                ((Throwable)ex).printStackTrace();
            }
        }
        return hashSet;
    }
}
