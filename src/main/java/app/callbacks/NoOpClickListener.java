package app.callbacks;

import android.view.View;

/**
 * Has no state, so one instance can serve any number of views.
 */
public final class NoOpClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		// Consumes the click without doing anything.
	}
}
