package match;

import android.database.Cursor;

import app.ads.SessionManager2;

public final class CursorToLiveData implements nd.l_2
{
    @Override
    public final Object invoke(final Object o) {
        final Cursor cursor = (Cursor)o;
        final androidx.lifecycle.u_2 liveData = new androidx.lifecycle.u_2<>();
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            liveData.o(new s.f_2<>(0));
        }
        else {
            SessionManager2.executor.execute(new MatchRunnable(cursor, 2, liveData));
        }
        return liveData;
    }
}
