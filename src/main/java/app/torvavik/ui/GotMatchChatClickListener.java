package app.torvavik.ui;

import android.content.Intent;
import android.view.View;

import com.velbetro.sayhi.ChatActivity;

import app.chat.ActivityNavigator;

final class GotMatchChatClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        var onAssign = activity;
        // Go to the chat activity with other person
        final Intent i = new Intent(onAssign, ChatActivity.class);
        // The chat screen gets the matched user's id under the extra key app.torvavik.dt.
        i.putExtra("app.torvavik.dt", GotMatchActivity.getUserId(onAssign));
        onAssign.startActivity(i);
        ActivityNavigator.afterStart(onAssign);
        // Finishing after the start keeps this match screen off the back stack.
        onAssign.finish();
    }

    GotMatchChatClickListener(GotMatchActivity a) {
        activity = a;
    }

    final GotMatchActivity activity;
}
