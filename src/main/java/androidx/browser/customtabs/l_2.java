package androidx.browser.customtabs;

import app.torvavik.ui.EditActivityInstant;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;

/**
 * App code under shrunk names (not part of androidx browser), merged into one Runnable: the
 * saved profile reaches the edit screen (three-value form), or (kind 1) a GIF's favourite state
 * is stored off the UI thread.
 */
public final class l_2 implements Runnable {
	private final int kind;
	private final Object target;
	private final Object value;
	private final boolean flag;

	/** The edit screen's profile was saved with this result; flag: the screen closes after. */
	public l_2(EditActivityInstant activity, Object result, boolean flag) {
		this(0, activity, result, flag);
	}

	public l_2(int kind, Object target, Object value, boolean flag) {
		this.kind = kind;
		this.target = target;
		this.value = value;
		this.flag = flag;
	}

	@Override
	public void run() {
		switch (kind) {
			case 0:
				EditActivityInstant.onProfileSaved((EditActivityInstant) target, value, flag);
				return;
			case 1:
				TenorGifHelper.GifDetailViewModel.applyFavourite((TenorGifHelper.GifDetailViewModel) target, flag,
						(TenorGifHelper.Gif) value);
				return;
			default:
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}
