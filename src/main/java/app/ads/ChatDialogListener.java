package app.ads;

import api.ChatReportRequest;
import app.dialog.ReportAbuseDialog;
import app.net.request.UnlinkRequest;
import com.velbetro.sayhi.ChatActivity;

/**
 * The chat's "report & block" answer: the reasons dialog opens for the partner (the id the dialog
 * hands back); the report goes out with the chat's last lines, then the partner is unlinked on the
 * server; on success the match and its messages are removed here, as the match list does, and the
 * chat closes.
 */
public final class ChatDialogListener implements ResultCallback {

    public final ChatActivity activity;

    public ChatDialogListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        final String id = (String) result;
        final ChatActivity activity = this.activity;
        new ReportAbuseDialog(activity, id, (reported, reasons) -> {
            if (reported != 0) return;
            SessionManager.executor.execute(() -> {
                // the report reads the chat's lines, which the unlink's removal takes away
                ChatReportRequest.send(activity, id, (String[]) reasons);
                UnlinkRequest.unlink(activity, id, new ResultCallback() {
                    @Override
                    public void onResult(int code, Object data) {
                        if (code == 0) {
                            ChatStore.deleteItemsByHino(activity.getContentResolver(), id);
                            ChatStore.deleteMessages(activity, id);
                            activity.runOnUiThread(activity::finish);
                        }
                    }
                });
            });
        }).show();
    }
}
