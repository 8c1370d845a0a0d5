package app.ads;

import api.SimpleRequest;

/**
 * Waits for the login a resend asked for (code 44), then sends the message again and marks its
 * row by the result; a failed login leaves the row queued.
 */
final class ResendHandler implements ResultHandler {
	private final SessionManager session;
	private final SimpleRequest request;
	private final String hino;
	private final long ts;

	ResendHandler(SessionManager session, SimpleRequest request, String hino, long ts) {
		this.session = session;
		this.request = request;
		this.hino = hino;
		this.ts = ts;
	}

	@Override
	public void onResult(int resultCode, Object result) {
		if (resultCode != 0) {
			ChatStore.markQueued(SessionManager.getResolver(session), hino, ts);
			return;
		}
		SessionManager.executor.execute(() -> SessionManager.handleResult(session, request.execute(), hino, ts));
	}
}
