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
 * A cursor over a content URI as LiveData: while observed it queries again whenever the
 * subclass's content observer fires; the previous cursor is closed when a new one replaces it.
 * Subclasses name the URI and projection, and register {@link #getObserver()} on the URIs whose
 * changes matter when they become active.
 */
public abstract class CursorLiveData extends LiveData<Cursor> {
	private static final ExecutorService QUERIES = Executors.newSingleThreadExecutor();

	private final Application application;
	private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			reload(false);
		}
	};

	protected CursorLiveData(Application application) {
		this.application = application;
	}

	public abstract Uri getUri();

	/** null: every column. */
	public abstract String[] getProjection();

	public String getSelection() {
		return null;
	}

	public String[] getSelectionArgs() {
		return null;
	}

	public String getSortOrder() {
		return null;
	}

	public final Application getContext() {
		return application;
	}

	public final Application getApp() {
		return application;
	}

	public final ContentObserver getObserver() {
		return observer;
	}

	/** Queries again off the UI thread and publishes the new cursor. */
	public final void reload(boolean start) {
		QUERIES.execute(() -> {
			Cursor cursor = null;
			try {
				cursor = application.getContentResolver().query(getUri(), getProjection(), getSelection(),
						getSelectionArgs(), getSortOrder());
				// The rows are counted here, off the UI thread; a change the provider notifies for
				// the cursor loads it again.
				if (cursor != null) {
					cursor.getCount();
					cursor.registerContentObserver(observer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			postValue(cursor);
		});
	}

	public final void load(boolean start) {
		reload(start);
	}

	public final void refresh(boolean start) {
		reload(start);
	}

	public final void startLoading(boolean start) {
		reload(start);
	}

	@Override
	protected void setValue(Cursor cursor) {
		Cursor old = getValue();
		super.setValue(cursor);
		if (old != null && old != cursor && !old.isClosed()) old.close();
	}

	@Override
	protected void onActive() {
		reload(true);
	}

	@Override
	protected void onInactive() {
	}

	/** Closes the cursor held now. */
	public final void close() {
		Cursor c = getValue();
		if (c != null && !c.isClosed()) c.close();
	}

	/** The same loader under the names some screens use. */
	public abstract static class ContentObserving extends CursorLiveData {
		protected ContentObserving(Application application) {
			super(application);
		}
	}

	public abstract static class ContentUriLoader extends CursorLiveData {
		protected ContentUriLoader(Application application) {
			super(application);
		}
	}

	public abstract static class ContentQuery extends CursorLiveData {
		protected ContentQuery(Application application) {
			super(application);
		}
	}

	/** A loader whose subclass starts and stops observing in startObserving/stopObserving. */
	public abstract static class HistoryCursorLoader extends CursorLiveData {
		protected HistoryCursorLoader(Application application) {
			super(application);
		}

		protected void startObserving() {
			reload(true);
		}

		protected void stopObserving() {
		}

		@Override
		protected final void onActive() {
			startObserving();
		}

		@Override
		protected final void onInactive() {
			stopObserving();
		}
	}

	/** A loader whose subclass names its URI getContentUri and starts in onStartLoading. */
	public abstract static class Loader extends CursorLiveData {
		protected Loader(Application application) {
			super(application);
		}

		public abstract Uri getContentUri();

		@Override
		public final Uri getUri() {
			return getContentUri();
		}

		protected void onStartLoading() {
			reload(true);
		}

		protected void onStopLoading() {
		}

		@Override
		protected final void onActive() {
			onStartLoading();
		}

		@Override
		protected final void onInactive() {
			onStopLoading();
		}
	}
}
