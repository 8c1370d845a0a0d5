package app.torvavik.hi.videochat;

import android.widget.Toast;

/** A message of the call shown on the screen's thread (kind 2: a notice). */
final class MessageTask implements Runnable {
    private final MoxiChatActivity activity;
    private final int kind;
    private final String message;

    MessageTask(MoxiChatActivity activity, int kind, String message) {
        this.activity = activity;
        this.kind = kind;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, kind == 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
