/*
 * Saves the activity's shared image Uri to an image file, using the adapter's activity, and sends
 * the returned path through the SessionManager instance. A null path skips the send, and any
 * exception from sending is printed, not rethrown.
 */
package app.torvavik.ui;

import android.app.Activity;

import app.ads.SessionManager;
import app.chat.AppUtils;

final class ShareFriendsUploadTask implements Runnable {

    @Override
    public final void run() {
        final var path = AppUtils.saveUriAsImage(ShareFriendsActivity.MatchAdapter.getActivity(owner), ShareFriendsActivity.getSharedImageUri());
        if (null != path) {
            Activity activity = ShareFriendsActivity.MatchAdapter.getActivity(owner);
            try {
                SessionManager.getInstance(activity).sendPath(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ShareFriendsUploadTask( ShareFriendsActivity.MatchAdapter adapter) {
        owner = adapter;
    }

    final ShareFriendsActivity.MatchAdapter owner;
}
