/*
 * Each constructor fills the Object-typed fields for exactly one callback, and only that callback
 * works with it. The (userId, String[], Context) form serves onUserReady, which starts
 * SoloReceivingActivity as a new task. The (activity, callback, userId) form serves onResult,
 * which posts a UrlListTask to the UI thread. Calling the other callback fails on its casts.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import callbacks.ResultHandler;
import api.UrlListTask;
import promo.ChatUser;

public final class VideoCallLauncher implements ResultHandler, ResultCallback {
    public final Object owner;
    public final Object target;
    public final String userId;

    public VideoCallLauncher(String userId, String[] callArgs, Context context) {
        this.userId = userId;
        this.owner = callArgs;
        this.target = context;
    }

    public VideoCallLauncher(FragmentActivity activity, ResultCallback target, String userId) {
        owner = activity;
        this.target = target;
        this.userId = userId;
    }

    @Override
    public void onUserReady(ChatUser user) {
        Intent soloActivity = new Intent();
        soloActivity.setClassName("app.torvavik.hi", "app.torvavik.hi.videochat.SoloReceivingActivity");
        // FLAG_ACTIVITY_NEW_TASK is needed because target may be a non-activity Context.
        soloActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        soloActivity.putExtra("app.torvavik.dt2", userId);
        // owner must be a String array of at least two elements; element 1 becomes the "dt3"
        // extra.
        soloActivity.putExtra("app.torvavik.dt3", ((String[]) owner)[1]);
        ((Context) target).startActivity(soloActivity);
    }

    @Override
    public void onResult(int code, Object object) {
        FragmentActivity activity = (FragmentActivity) owner;
        // Only code 0 continues, and nothing is posted to a destroyed or finishing activity.
        if (!activity.isDestroyed() && !activity.isFinishing() && 0 == code) {
            activity.runOnUiThread(new UrlListTask((ResultCallback) target, userId));
        }
    }
}
