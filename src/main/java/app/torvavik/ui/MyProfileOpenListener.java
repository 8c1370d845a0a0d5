/*
 * Opens MyProfileActivity for a result with request code 201, then picks the slide transition by
 * layout direction: right-to-left layouts slide in from the right, others from the left.
 */
package app.torvavik.ui;

import android.content.Intent;
import android.view.View;

import app.chat.AppUtils;

final class MyProfileOpenListener implements View.OnClickListener {
    final MainActivity activity;

    MyProfileOpenListener(MainActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        MainActivity aaa = activity;

        Intent intent = new Intent(aaa, MyProfileActivity.class);
        activity.startActivityForResult(intent, 201);

        // overridePendingTransition applies to the launch just started, so it has to follow
        // startActivityForResult.
        if (AppUtils.isRtlLayout(aaa)) {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
