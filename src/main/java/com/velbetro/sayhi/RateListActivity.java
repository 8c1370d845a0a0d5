package com.velbetro.sayhi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.ResultCallback;
import app.ads.SessionManager;
import app.dialog.RateDialogFragment;

/**
 * In-app rating, opened when the user turns down rating on the store. It shows
 * RateDialogFragment for the user's nickname and closes once a rating has been posted.
 */
public class RateListActivity extends AppCompatActivity implements ResultCallback {

    /** One posted rating, as RatingSubmitListener hands it back after the server accepted it. */
    public static final class RateItem {
        public int rating;
        public String title;
        public String desc;
        public String userName;
        public long time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            RateDialogFragment.newInstance(SessionManager.nickname, 5, this)
                    .show(getSupportFragmentManager(), "rate");
        }
    }

    /** The result arrives on the request's executor thread. */
    @Override
    public void onResult(int code, Object result) {
        runOnUiThread(this::finish);
    }
}
