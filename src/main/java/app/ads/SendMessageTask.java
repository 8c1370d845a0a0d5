package app.ads;

import api.DeviceReportRequest;

/**
 * Sends one text to a contact ("s" with t=id, d=text, m=time and the translation as d2), then
 * marks the stored row sent or queued and tells the callback the result code.
 */
final class SendMessageTask implements Runnable {
	private final long ms;
	private final String id;
	private final String text;
	private final String translated;
	private final ResultHandler callback;
	private final SessionManager session;
	private final boolean silent;

	SendMessageTask(long ms, String id, String text, String translated, ResultHandler callback,
			SessionManager session, boolean silent) {
		this.ms = ms;
		this.id = id;
		this.text = text;
		this.translated = translated;
		this.callback = callback;
		this.session = session;
		this.silent = silent;
	}

	@Override
	public void run() {
		int code = new DeviceReportRequest(session.context, id, ms, text, translated).execute();
		SessionManager.handleResult(session, code, id, ms);
		if (callback != null) {
			try {
				callback.onResult(code, null);
			} catch (Exception ignored) {
			}
		}
	}
}
