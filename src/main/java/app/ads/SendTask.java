package app.ads;

import android.content.Context;

import api.Translator;
import tasks.ResultCallback;
import tasks.TimedTask;

/**
 * A contact send queued while logged out. On execute it sends directly or translates first, the
 * same way sendContact does.
 */
final class SendTask extends TimedTask {

    final String language;
    final String id;
    final String text;
    final boolean silent;
    final long ms;
    final SessionManager owner;
    final ResultHandler callback;

    SendTask(final SessionManager owner, final long timestamp,
             final String language, final String id, final String text,
             final boolean silent, final long ms, final ResultHandler callback) {
        // sendContact passes the same value as timestamp and ms.
        super(timestamp);
        final SessionManager session = owner;
        this.owner = session;

        this.language = language;
        this.id = id;
        this.text = text;
        this.silent = silent;
        this.ms = ms;
        this.callback = callback;
    }

    @Override
    public void execute() {
        final String language = this.language;
        if (language == null || language.length() == 0) {
            SessionManager.startTask(ms, id, text, null, callback, owner, silent);
        } else {
            final Context ctx = owner.context;
            ResultCallback result = new SendTaskCallback(this);

            Translator.translate(ctx, language, text, result);
        }
    }
}
