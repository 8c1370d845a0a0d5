package match;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velbetro.sayhi.ChatActivity;

import api.GooglePlayRequest;
import app.ads.UserProfileLoader;
import promo.ChatUser;
import app.chat.ActivityNavigator;

/**
 * Opens the chat for the clicked row and loads the user first when getUser returns null.
 */
final class ChatClickListener implements View.OnClickListener {
    final MessageListFragment.MessageAdapter adapter;
    final MessageViewHolder2 holder;

    ChatClickListener(MessageListFragment.MessageAdapter adapter, MessageViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        final int pos = holder.getBindingAdapterPosition();
        // A holder that is being removed or not yet laid out has no position, so the click is
        // ignored.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }

        if (MessageListFragment.MessageAdapter.getCursor(adapter) != null) {
            MessageListFragment.MessageAdapter.getCursor(adapter).moveToPosition(pos);

            // The row's _id serves as the user id string.
            final long hino = MessageListFragment.MessageAdapter.getCursor(adapter).getLong(MessageListFragment.MessageAdapter.getCursor(adapter).getColumnIndex("_id"));

            ChatUser usr = UserProfileLoader.getCachedProfile(
                    MessageListFragment.MessageAdapter.getActivity3(adapter).getContentResolver(),
                    String.valueOf(hino));

            Intent intent = new Intent(MessageListFragment.MessageAdapter.getActivity3(
                    adapter), ChatActivity.class);

            // Without a user the raw id is passed. The intent is built now and started later by
            // ResultDispatcher on success.
            intent.putExtra("app.torvavik.dt", usr == null ? String.valueOf(hino) : usr.userId);

            // unknown user: load the profile first, then open the chat
            if (usr == null) {
                GooglePlayRequest.requestGooglePlay(
                        MessageListFragment.MessageAdapter.getActivity3(adapter),
                        String.valueOf(hino), new ResultDispatcher(this, 0, intent));

            } else {
                MessageListFragment.MessageAdapter.getActivity3(adapter).startActivity(intent);
                ActivityNavigator.animateOpen(MessageListFragment.MessageAdapter.getActivity3(adapter));
            }

        }

    }
}
