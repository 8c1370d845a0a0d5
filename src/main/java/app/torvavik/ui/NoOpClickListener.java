/*
 * A click listener whose onClick returns at once and ignores every click.
 */
package app.torvavik.ui;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener() {
    }

    @Override
    public final void onClick(View v) {
    }
}
