package loader;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * A view model holding one {@link CursorLiveData}, made by the subclass (createLiveData or
 * createLoader, whichever it overrides); the cursor is closed when the model is cleared.
 */
public abstract class CursorViewModel extends AndroidViewModel {
	protected final CursorLiveData liveData;
	/** The same loader as {@link #liveData}. */
	protected final CursorLiveData loader;

	protected CursorViewModel(Application application) {
		super(application);
		liveData = createLiveData(application);
		loader = liveData;
	}

	protected CursorLiveData createLiveData(Application application) {
		return createLoader(application);
	}

	protected CursorLiveData createLoader(Application application) {
		throw new IllegalStateException("a CursorViewModel must make its loader");
	}

	public final Application getApp() {
		return getApplication();
	}

	@Override
	protected void onCleared() {
		liveData.close();
	}
}
