/*
 * Handles location results for MainActivity by kind. Kind 0 picks a location, queues an update for
 * a valid one, saves the last profile value under "acil" and posts an m_2 task with the location.
 * Kind 1 is the callback for that queued update and posts ShowMessageTask 5. Any other kind shows
 * an ad on response 0, with MainPermissionCallback kind 1 as its follow-up.
 */
package app.callbacks;

import android.text.TextUtils;

import app.ads.SessionManager;
import app.ads.TaskRunner;
import app.ads.UserProfileLoader;
import api.BaseRequest;
import app.torvavik.ui.MainActivity;
import app.torvavik.ui.Tracking;
import app.ads.ResultCallback;
import app.dispatch.ShowMessageTask;

import com.melrabex.chatroulette.structs.MyLocation;

public final class MainLocationCallback implements ResultCallback {

    public final int kind;
    public final MainActivity activity;

    public MainLocationCallback(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(int responseCode, Object result) {
        final MainActivity a = activity;
        switch (this.kind) {
            case 0: {
                MyLocation loc;
                // A null result, a result of another type or an invalid location falls back to
                // the location the login gave, and no TaskRunner is queued.
                if (result instanceof MyLocation) {
                    loc = (MyLocation) result;
                    if (!loc.isInvalid()) {
                        final MainLocationCallback updateCallback = new MainLocationCallback(a, 1);
                        // When checkPreconditions refuses, the update is skipped, but the valid
                        // location is still used below.
                        if (BaseRequest.checkPreconditions(a, updateCallback)) {
                            SessionManager.executor.execute(
                                    new TaskRunner(a, loc, updateCallback, 3));
                        }
                    } else {
                        loc = SessionManager.location;
                    }
                } else {
                    loc = SessionManager.location;
                }
                final String acil = UserProfileLoader.getLastValue();
                // An empty or null value leaves the stored "acil" preference untouched.
                if (!TextUtils.isEmpty(acil)) {
                    a.getSharedPreferences("rxs", 0).edit().putString("acil", acil).apply();
                }
                // Posted in every kind-0 case, with either the new or the fallback location.
                a.runOnUiThread(new androidx.work.impl.m_2(a, 11, loc));
                return;
            }
            case 1: {
                a.runOnUiThread(new ShowMessageTask(5));
                return;
            }
            default: {
                if (responseCode == 0) {
                    ((Tracking) a.getApplication()).getHelper().showAd(
                            a, new MainPermissionCallback(a, 1));
                }
                return;
            }
        }
    }
}
