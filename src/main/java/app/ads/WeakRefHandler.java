package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The session's main-thread handler: message 1 starts the polling loop again, off the main
 * thread. It holds the session weakly, so a dropped session is not kept alive by it.
 */
final class WeakRefHandler extends Handler {
	private final WeakReference<SessionManager> session;

	WeakRefHandler(SessionManager session, Looper looper) {
		super(looper);
		this.session = new WeakReference<>(session);
	}

	@Override
	public void handleMessage(Message msg) {
		final SessionManager s = session.get();
		if (s == null || msg.what != 1) return;
		SessionManager.executor.execute(s::runSyncLoop);
	}
}
