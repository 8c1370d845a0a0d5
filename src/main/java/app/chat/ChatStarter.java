package app.chat;

import android.app.Activity;
import android.content.Intent;

import app.torvavik.ui.OthersProfileActivity;
import com.velbetro.sayhi.ChatActivity;
import promo.ChatUser;

/**
 * Opens the chat with a user or the user's profile from a chat.
 * <ul>
 *   <li>startChat: the chat screen (user id under "app.torvavik.dt"), sending the text at once
 *       ("ya.txt" with "app.torvavik.dt10");</li>
 *   <li>openProfile / start: the profile screen of the chat partner, for request 155 (the chat reloads
 *       the partner after RESULT_OK and closes on result 1); source tells the profile screen where it
 *       was opened from ("app.torvavik.dt8").</li>
 * </ul>
 */
public final class ChatStarter {
    private ChatStarter() {
    }

    public static void startChat(Activity activity, ChatUser user, String text) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("app.torvavik.dt", user.id);
        intent.putExtra("ya.txt", text);
        intent.putExtra("app.torvavik.dt10", true);
        activity.startActivity(intent);
        ActivityNavigator.afterStart(activity);
    }

    public static void openProfile(Activity activity, ChatUser user, int source) {
        if (user == null) {
            return;
        }
        Intent intent = new Intent(activity, OthersProfileActivity.class);
        intent.putExtra("app.torvavik.dt", user.id);
        intent.putExtra("app.torvavik.dt8", source);
        activity.startActivityForResult(intent, 155);
        ActivityNavigator.afterStartActivity(activity);
    }

    /** The first-match card of a chat: the partner's profile. */
    public static void start(Activity activity, ChatUser user, int source) {
        openProfile(activity, user, source);
    }
}
