/*
 * Hides the held layout, opens EditActivity, then sets isFirstTags to false in the iFT
 * preferences. The write uses apply, so it completes asynchronously after the new screen is
 * requested.
 */
package app.torvavik.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;


final class MainEditClickListener implements View.OnClickListener {
    final RelativeLayout layout;
    final MainActivity activity;

    MainEditClickListener(RelativeLayout l, MainActivity a) {
        this.layout = l;
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        layout.setVisibility(View.GONE);
        MainActivity a = this.activity;
        a.startActivity(new Intent(a, EditActivity.class));
        a.getSharedPreferences("iFT", 0).edit().putBoolean("isFirstTags", false).apply();
    }
}
