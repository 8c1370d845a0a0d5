package helpers;

import android.app.Activity;
import android.content.Intent;

import app.torvavik.ui.OthersProfileActivity;

/** Opens the profile of the user who sent an invite link; the profile screen takes the id. */
public final class InviteHelper {

    private InviteHelper() {
    }

    public static void handleInvite(Activity activity, String uid) {
        Intent intent = new Intent(activity, OthersProfileActivity.class);
        intent.putExtra("app.torvavik.dt", uid);
        activity.startActivity(intent);
    }
}
