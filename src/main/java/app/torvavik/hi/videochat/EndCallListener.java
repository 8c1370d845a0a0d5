package app.torvavik.hi.videochat;

import android.content.DialogInterface;

/** The error dialog's button ends the call. */
final class EndCallListener implements DialogInterface.OnClickListener {
    private final MoxiChatActivity activity;

    EndCallListener(MoxiChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MoxiChatActivity.finishCall(activity);
    }
}
