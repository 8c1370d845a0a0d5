package app.ads;

import android.content.ContentResolver;

import tasks.ResultCallback;

/**
 * Receives the translation for a SendTask. A non-empty result that differs from the text is stored
 * on the row and sent with it. An error, an empty result or an unchanged result sends the original
 * text only.
 */
final class SendTaskCallback implements ResultCallback {
    private final SendTask sendTask;

    SendTaskCallback(SendTask sendTask) {
        this.sendTask = sendTask;
    }

    @Override
    public void onEvent(int event, Object data) {
        final SendTask task = this.sendTask;
        if (event == 0) {
            final String result = (String) data;
            if (result != null && result.length() > 0
                    && !result.equals(task.text)) {
                ContentResolver r = SessionManager.getResolver(task.owner);
                ChatStore.markForwarded(r, task.id, task.ms, result);
                SessionManager.startTask(task.ms, task.id, task.text, result,
                        task.callback, task.owner, task.silent);
            } else {
                SessionManager.startTask(task.ms, task.id, task.text, null,
                        task.callback, task.owner, task.silent);
            }
        } else {
            SessionManager.startTask(task.ms, task.id, task.text, null,
                    task.callback, task.owner, task.silent);
        }
    }
}
