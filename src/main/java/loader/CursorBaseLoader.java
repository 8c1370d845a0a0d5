package loader;

import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Live cursor over a content query. Subclasses give the uri, projection, selection and sort
 * order; the query runs off the main thread and is repeated on refresh and whenever the uri (or a
 * uri below it) changes while observed.
 */
public abstract class CursorBaseLoader extends LiveData<Cursor> {

    private static final ExecutorService QUERIES = Executors.newSingleThreadExecutor();

    private final Application application;
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            refresh(true);
        }
    };

    public CursorBaseLoader(Application application) {
        this.application = application;
    }

    public abstract String[] getProjection();

    public abstract String getSelection();

    public abstract String getSortOrder();

    public abstract Uri getContentUri();

    public final Application getApplication() {
        return application;
    }

    @Override
    protected void onActive() {
        application.getContentResolver().registerContentObserver(getContentUri(), true, observer);
        refresh(getValue() == null);
    }

    @Override
    protected void onInactive() {
        application.getContentResolver().unregisterContentObserver(observer);
    }

    /** Queries again when force is set; otherwise only while nothing has been loaded yet. */
    public final void refresh(boolean force) {
        if (!force && getValue() != null) {
            return;
        }
        QUERIES.execute(new Runnable() {
            @Override
            public void run() {
                final Cursor cursor = application.getContentResolver().query(
                        getContentUri(), getProjection(), getSelection(), null, getSortOrder());
                postValue(cursor);
            }
        });
    }

    /** Closes the cursor it replaces once the observers hold the new one. */
    @Override
    protected void setValue(Cursor cursor) {
        Cursor old = getValue();
        super.setValue(cursor);
        if (old != null && old != cursor) {
            old.close();
        }
    }

    /** The cursor currently held, or null before the first load. */
    public final Cursor loadCursor() {
        return getValue();
    }
}
