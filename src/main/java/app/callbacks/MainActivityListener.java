/*
 * Result and list-load callback for MainActivity and EditActivity. kind decides how onResult
 * reacts and which activity type the stored activity is cast to. No case handles kind 1, so it
 * falls to the default branch and casts to EditActivity. onListLoaded always passes the list to
 * MainActivity.onCardsReloaded, so it needs a MainActivity.
 */
package app.callbacks;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.torvavik.ui.BillingNewActivity;
import app.torvavik.ui.EditActivity;
import app.torvavik.ui.MainActivity;
import app.torvavik.ui.Tracking;

import callback.ActionListener;
import app.ads.ResultCallback;

import java.util.ArrayList;

public final class MainActivityListener implements ResultCallback, ActionListener.Callback {

    public final int kind;
    public final AppCompatActivity activity;

    public MainActivityListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(int resultIndex, Object data) {
        AppCompatActivity activity = this.activity;
        switch (kind) {
            case 0: {
                MainActivity main = (MainActivity) activity;
                // Kind 0: result 0 shows an ad through the helper of the application, which must
                // be a Tracking, with a MainPermissionCallback. Any other result opens billing
                // with "t" set to 1.
                if (resultIndex == 0) {
                    ((Tracking) main.getApplication()).getHelper()
                            .showAd(main, new MainPermissionCallback(main, 0));
                } else {
                    Intent intent = new Intent(main, BillingNewActivity.class);
                    intent.putExtra("t", 1);
                    main.startActivity(intent);
                }
                break;
            }

            case 2: {
                MainActivity main = (MainActivity) activity;
                // Kind 2 acts only on result 0, and the work is posted to the UI thread.
                if (resultIndex == 0) {
                    main.runOnUiThread(new androidx.lifecycle.x_2(main, 7));
                }
                break;
            }

            case 3: {
                MainActivity main = (MainActivity) activity;
                // Kind 3 opens billing with "t" set to 3 only for result 123; every other code is
                // ignored.
                if (resultIndex == 123) {
                    Intent intent = new Intent(main, BillingNewActivity.class);
                    intent.putExtra("t", 3);
                    main.startActivity(intent);
                }
                break;
            }

            default: {
                EditActivity edit = (EditActivity) activity;
                // The interested-in setting was saved (or not): the screen shows it.
                edit.runOnUiThread(() -> EditActivity.loadGender(edit, resultIndex));
            }
        }
    }

    @Override
    public void onListLoaded(ArrayList a) {
        MainActivity.onCardsReloaded((MainActivity) activity, a);
    }
}
