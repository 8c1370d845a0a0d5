/*
 * Opens another user's profile screen from a user id. When TrackingInstant already knows the
 * ChatUser, the screen opens at once. Otherwise the profile is fetched once through
 * ChatProfileCache if the user is logged in, or a DelayedProfileOpener stamped with the current
 * time is registered with SessionManager2.
 */
package app.chat;

import android.content.Intent;

import app.ads.SessionManager2;
import app.ads.ChatProfileCache;
import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.OthersProfileActivityInstant;
import app.torvavik.ui.TrackingInstant;


import promo.ChatUser;

public final class ProfileOpener {

    public static void openProfileById(final MainActivityInstant activity, final String hino) {
        ChatUser p = TrackingInstant.getBuddy(activity, hino);
        if (p != null) {
            openProfileActivity(activity, p);
        } else {
            if (TrackingInstant.isLoggedIn()) {
                ChatProfileCache.getInstance().loadProfileOnce(activity, hino, new ProfileLoadCallback(activity));
            } else {
                SessionManager2.addListener(new DelayedProfileOpener(System.currentTimeMillis(), activity, hino));
            }
        }
    }

    public static void openProfileActivity(MainActivityInstant activity, ChatUser p) {
        // Only the profile's profileData and a 0 flag travel in the intent. The request code 155
        // is what the launching activity's onActivityResult receives back.
        Intent intent = new Intent(activity, OthersProfileActivityInstant.class).putExtra("app.torvavik.dt", p.profileData).putExtra("app.torvavik.dt8", 0);
        activity.startActivityForResult(intent, 155);
        ActivityNavigator.afterStartActivity(activity);
    }
}
