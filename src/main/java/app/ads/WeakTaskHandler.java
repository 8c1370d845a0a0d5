package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * SessionManager2's main-thread handler: message 1 starts the reconnect loop again, off the main
 * thread. It holds the session weakly.
 */
final class WeakTaskHandler extends Handler {
	private final WeakReference<SessionManager2> session;

	WeakTaskHandler(SessionManager2 session, Looper looper) {
		super(looper);
		this.session = new WeakReference<>(session);
	}

	@Override
	public void handleMessage(Message msg) {
		final SessionManager2 s = session.get();
		if (s == null || msg.what != 1) return;
		SessionManager2.executor.execute(s::reconnectLoop);
	}
}
