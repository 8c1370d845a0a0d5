/*
 * Click listener that ignores every click, for views that need a listener but no action.
 */
package app.torvavik.ui;

import android.view.View;

final class NoOpClickListener2 implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }

    public NoOpClickListener2() {
    }
}
