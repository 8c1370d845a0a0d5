/*
 * Click listener that closes the ChatActivity.NeedReplyDialog it was built with; onClick ignores
 * the clicked view.
 */
package app.ads;

import android.view.View;

import com.velbetro.sayhi.ChatActivity;

public final class DismissClickListener implements View.OnClickListener {

    public final ChatActivity.NeedReplyDialog dialog;

    public DismissClickListener(ChatActivity.NeedReplyDialog dialog) {
        this.dialog=dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
