package match;

import android.database.Cursor;

import nd.Function1;

import app.ads.SessionManager;

import s.SparseMap;

public final class CursorToLiveDataMapper implements Function1 {
    @Override
    public Object invoke(Object obj) {
        Cursor cursor = (Cursor) obj;
        androidx.lifecycle.u_2 expirationLiveData = new androidx.lifecycle.u_2<>();
        if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0) {
            SessionManager.executor.execute(new RunnableTask(cursor, 1, expirationLiveData));
        } else {
            expirationLiveData.o(new SparseMap<>(0));
        }
        return expirationLiveData;
    }
}
