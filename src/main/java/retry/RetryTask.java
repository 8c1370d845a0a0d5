package retry;

import app.ads.SessionManager;

/** Sends a stored message of a thread again, off the UI thread. */
public final class RetryTask implements Runnable {
	private final SessionManager session;
	private final String hino;
	private final long ts;

	public RetryTask(SessionManager session, String hino, long ts) {
		this.session = session;
		this.hino = hino;
		this.ts = ts;
	}

	@Override
	public void run() {
		SessionManager.resendMessage(session, hino, ts);
	}
}
