/*
 * Keeps a user-set rating at one star or more, and shows the label for the rounded rating.
 */
package app.dialog;

import android.widget.RatingBar;
import android.widget.TextView;

final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	final TextView label;
	final String[] labels;
	RatingChangeListener(final TextView label, final String[] labels) {
		this.label = label;
		this.labels = labels;
	}
	@Override
	public final void onRatingChanged(final RatingBar ratingBar, float rating, final boolean fromUser) {
		if (fromUser) {
			if (rating < 1f) {
				rating = 1f;
				ratingBar.setRating(rating);
			}
			// Rounding goes half up, so 2.5 gives index 2. labels needs one entry for each
			// possible rounded rating.
			label.setText(this.labels[Math.round(rating) - 1]);
		}
	}
}
