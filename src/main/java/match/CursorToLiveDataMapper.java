/*
 * Maps a cursor to a LiveData that is filled later. An open, non-empty cursor goes to a kind-1
 * RunnableTask on SessionManager's executor, together with the LiveData it should publish into.
 */
package match;

import android.database.Cursor;

import androidx.arch.core.util.Function;

import app.ads.SessionManager;

import androidx.collection.LongSparseArray;

public final class CursorToLiveDataMapper implements Function<Cursor, androidx.lifecycle.LiveData<Object>> {
    @Override
    public androidx.lifecycle.LiveData<Object> apply(Cursor cursor) {
        androidx.lifecycle.MutableLiveData expirationLiveData = new androidx.lifecycle.MutableLiveData<>();
        if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0) {
            SessionManager.executor.execute(new RunnableTask(cursor, 1, expirationLiveData));
        } else {
            // A null, closed or empty cursor publishes an empty LongSparseArray immediately
            // through setValue, which must run on the main thread.
            expirationLiveData.setValue(new LongSparseArray<>(0));
        }
        return expirationLiveData;
    }
}
