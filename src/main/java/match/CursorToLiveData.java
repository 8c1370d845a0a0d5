/*
 * Turns each chat cursor into a fresh LiveData holding a long-keyed map of Integer counts, for use
 * with Transformations.switchMap.
 */
package match;

import android.database.Cursor;

import app.ads.SessionManager2;

public final class CursorToLiveData implements androidx.arch.core.util.Function<Cursor, androidx.lifecycle.LiveData<androidx.collection.LongSparseArray<Integer>>>
{
    @Override
    public final androidx.lifecycle.LiveData<androidx.collection.LongSparseArray<Integer>> apply(final Cursor cursor) {
        final androidx.lifecycle.MutableLiveData liveData = new androidx.lifecycle.MutableLiveData<>();
        // Null, closed or empty cursors get an empty map at once through setValue. Otherwise a
        // MatchRunnable gets the cursor and the LiveData on the shared executor, and the returned
        // LiveData holds no value until it is set.
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            liveData.setValue(new androidx.collection.LongSparseArray<>(0));
        }
        else {
            SessionManager2.executor.execute(new MatchRunnable(cursor, 2, liveData));
        }
        return liveData;
    }
}
